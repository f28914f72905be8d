// Stand-in for the game's keyboard handler (not the game): the clipboard is a plain string.
package net.minecraft.client;

public class KeyboardHandler {
    private String clipboard = "";

    public void setClipboard(String text) {
        clipboard = text;
    }

    public String getClipboard() {
        return clipboard;
    }
}
