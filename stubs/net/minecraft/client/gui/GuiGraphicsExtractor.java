// Stand-in for the game's GUI drawing (not the game): draws nothing, records each text, blit and tooltip as "x,y what".
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class GuiGraphicsExtractor {
    public final List<String> lines = new ArrayList<>();

    public void fill(int x1, int y1, int x2, int y2, int color) {}

    public void outline(int x, int y, int width, int height, int color) {}

    public void text(Font font, String text, int x, int y, int color) {
        // Colours are ARGB: text whose alpha byte is 0 is not drawn
        if (color >>> 24 == 0) return;
        // § codes only colour the text in the game
        lines.add(x + "," + y + " " + text.replaceAll("§.", ""));
    }

    public void text(Font font, Component text, int x, int y, int color) {
        text(font, text.getString(), x, y, color);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        String s = text.getString();
        text(font, s, x - font.width(s) / 2, y, color);
    }

    public void blit(Object pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int texWidth, int texHeight) {
        lines.add(x + "," + y + " blit " + texture);
    }

    public void setTooltipForNextFrame(Font font, Component text, int x, int y) {
        lines.add(x + "," + y + " tooltip " + text.getString());
    }
}
