// Stand-in for the game's text field (not the game): typing appends, Backspace removes, never past the max length.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private int textColor = 0xFFFFFFFF;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        setValue(value);
    }

    public void setBordered(boolean bordered) {}

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setValue(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (event.key() != 259 || value.isEmpty()) return false; // GLFW_KEY_BACKSPACE
        value = value.substring(0, value.length() - 1);
        return true;
    }

    @Override
    public boolean charTyped(char c) {
        // Appends even when the field is not focused, unlike the game's field, which takes typed
        // characters only while focused and editable.
        if (value.length() < maxLength) value += c;
        return true;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        g.text(FONT, value + (isFocused() ? "_" : ""), x, y, textColor);
    }
}
