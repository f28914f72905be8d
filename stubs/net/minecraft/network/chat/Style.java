// Stand-in for the game's text style (not the game): only the colour.
package net.minecraft.network.chat;

public record Style(Integer color) {
    public static final Style EMPTY = new Style(null);

    public Style withColor(int color) {
        return new Style(color);
    }
}
