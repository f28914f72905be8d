// Stand-in for the game's screen base (not the game): widgets, clicks, keys and typed characters.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    public int width, height;
    protected Font font;
    protected Minecraft minecraft;
    private final List<AbstractWidget> widgets = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    protected void init() {}

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    protected void rebuildWidgets() {
        widgets.clear();
        init();
    }

    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {}

    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        extractBackground(g, mouseX, mouseY, delta);
        for (AbstractWidget w : widgets) w.extractRenderState(g, mouseX, mouseY, delta);
    }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
        for (AbstractWidget w : widgets) {
            if (w.active && w.isMouseOver(event.x(), event.y())) {
                widgets.forEach(o -> o.setFocused(o == w));
                w.onClick();
                return true;
            }
        }
        return false;
    }

    public boolean keyPressed(KeyEvent event) {
        // Always closes; the game's screen first asks shouldCloseOnEsc.
        if (event.key() == 256) { // GLFW_KEY_ESCAPE
            onClose();
            return true;
        }
        // Keys go only to focused widgets, with no Tab navigation as in the game.
        return widgets.stream().filter(AbstractWidget::isFocused).anyMatch(w -> w.keyPressed(event));
    }

    public boolean charTyped(char c) {
        return widgets.stream().filter(AbstractWidget::isFocused).anyMatch(w -> w.charTyped(c));
    }

    public void onClose() {
        minecraft.setScreen(null);
    }
}
