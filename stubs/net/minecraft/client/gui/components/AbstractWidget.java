// Stand-in for the game's widget base (not the game): bounds, active and focus.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;

public abstract class AbstractWidget {
    protected static final Font FONT = new Font();
    protected final int x, y, width, height;
    public boolean active = true;
    private boolean focused;

    protected AbstractWidget(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Checks bounds only; the game's widget also requires it to be active and visible.
     */
    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public void onClick() {}

    public boolean keyPressed(KeyEvent event) {
        return false;
    }

    public boolean charTyped(char c) {
        return false;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public boolean isFocused() {
        return focused;
    }

    public abstract void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta);
}
