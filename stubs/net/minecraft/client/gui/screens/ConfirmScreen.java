// Stand-in for the game's yes/no dialog (not the game): shows title and message; the buttons call back with true/false.
package net.minecraft.client.gui.screens;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * Escape reaches Screen and clears the screen without a callback; the game's dialog answers false
 * instead.
 */
public class ConfirmScreen extends Screen {
    private final Consumer<Boolean> callback;
    private final Component message, yesButton, noButton;

    public ConfirmScreen(Consumer<Boolean> callback, Component title, Component message, Component yesButton, Component noButton) {
        super(title);
        this.callback = callback;
        this.message = message;
        this.yesButton = yesButton;
        this.noButton = noButton;
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(yesButton, b -> callback.accept(true)).bounds(width / 2 - 105, height / 2, 100, 20).build());
        addRenderableWidget(Button.builder(noButton, b -> callback.accept(false)).bounds(width / 2 + 5, height / 2, 100, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        g.centeredText(font, title, width / 2, 70, 0xFFFFFFFF);
        g.centeredText(font, message, width / 2, 90, 0xFFFFFFFF);
        super.extractRenderState(g, mouseX, mouseY, delta);
    }
}
