// Launcher of the game stand-in (not the game): starts the mod, opens BackupDetailScreen on a zip and turns input lines
// ("click X Y", "key CODE", "type TEXT", or empty) into clicks and keys, printing each frame's text.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Objects;

import com.bk.bkups.BkupsMod;
import com.bk.bkups.client.BackupDetailScreen;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

public class Main {
    public static void main(String[] args) throws Exception {
        Minecraft mc = new Minecraft(new File("."));
        new BkupsMod().onInitialize();
        // Unlike the game's launcher, which parses named options and opens a window, this takes
        // the backup zip as its first argument and reads commands from standard input in place of
        // window events.
        mc.setScreen(new BackupDetailScreen(null, new File(args[0])));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String clipboard = mc.keyboardHandler.getClipboard();
        int mouseX = 0, mouseY = 0;
        for (int frame = 1; ; frame++) {
            Thread.sleep(100);
            mc.runTasks();
            if (mc.screen == null) break;
            GuiGraphicsExtractor g = new GuiGraphicsExtractor();
            mc.screen.extractRenderState(g, mouseX, mouseY, 0);
            System.out.println("--- frame " + frame);
            g.lines.forEach(System.out::println);
            String line = in.readLine();
            if (line == null) break;
            String[] words = line.split(" ", 2);
            switch (words[0]) {
                case "click" -> {
                    String[] xy = words[1].trim().split("\\s+");
                    mouseX = Integer.parseInt(xy[0]);
                    mouseY = Integer.parseInt(xy[1]);
                    mc.screen.mouseClicked(new MouseButtonEvent(mouseX, mouseY), false);
                }
                case "key" -> mc.screen.keyPressed(new KeyEvent(Integer.parseInt(words[1].trim())));
                case "type" -> words[1].chars().forEach(c -> mc.screen.charTyped((char) c));
                default -> {}
            }
            if (!Objects.equals(clipboard, mc.keyboardHandler.getClipboard())) {
                clipboard = mc.keyboardHandler.getClipboard();
                System.out.println("clipboard: " + clipboard);
            }
        }
    }
}
