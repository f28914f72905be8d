// Stand-in for the game's button (not the game): draws its message centred; an inactive one ignores clicks.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    public interface OnPress {
        void onPress(Button button);
    }

    private final OnPress onPress;
    private Component message;

    private Button(Builder b) {
        super(b.x, b.y, b.width, b.height);
        this.message = b.message;
        this.onPress = b.onPress;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    @Override
    public void onClick() {
        onPress.onPress(this);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        // Draws only the centred message; the game's button also draws its background sprite.
        g.centeredText(FONT, message, x + width / 2, y + (height - 8) / 2, 0xFFFFFFFF);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width, height;

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder bounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Button build() {
            return new Button(this);
        }
    }
}
