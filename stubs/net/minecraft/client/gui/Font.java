// Stand-in for the game's font (not the game): every character is 6 px wide.
package net.minecraft.client.gui;

public class Font {
    public int width(String text) {
        return text.length() * 6;
    }

    public String plainSubstrByWidth(String text, int maxWidth) {
        return text.substring(0, Math.min(text.length(), maxWidth / 6));
    }
}
