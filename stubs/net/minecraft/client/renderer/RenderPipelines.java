// Stand-in for the game's render pipelines (not the game): nothing is rendered.
package net.minecraft.client.renderer;

public final class RenderPipelines {
    public static final Object GUI_TEXTURED = "gui_textured";
}
