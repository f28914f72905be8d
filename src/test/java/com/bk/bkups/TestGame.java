/*
 * Drives the screens under test the way the game would. It holds a client on a temporary game
 * directory, opens screens at 640 by 360, and feeds them clicks, keys and typed characters. Each
 * frame is recorded as "x,y text" lines, and queued render-thread tasks run until a condition
 * holds, so work a screen hands back through those tasks is only seen after await or open. The
 * static helpers build zips and gzip-compressed level.dat bytes for the fixtures.
 */
package com.bk.bkups;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.bk.bkups.client.BackupDetailScreen;
import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

/** The game's part in the tests: a stand-in client on a temporary game directory, driven as the launcher does. */
public class TestGame {
    public final Minecraft mc;
    public final Path dir;

    public TestGame(Path dir) {
        this.dir = dir;
        this.mc = new Minecraft(dir.toFile());
    }

    // Opens the screen and waits until the zip is read
    public BackupDetailScreen open(Path zip, Screen parent) {
        BackupDetailScreen screen = new BackupDetailScreen(parent, zip.toFile());
        mc.setScreen(screen);
        // Waits until a line starting at 165,183, where the backup's size is drawn, shows up.
        await(() -> frame().stream().anyMatch(l -> l.startsWith("165,183 ")));
        return screen;
    }

    public List<String> frame() {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor();
        // The mouse is passed as 0,0, so output that depends on hovering sees that position.
        mc.screen.extractRenderState(g, 0, 0, 0);
        return g.lines;
    }

    public void click(int x, int y) {
        // Goes to whichever screen is current, so once a dialog opens, the same call hits the
        // dialog instead of the detail screen.
        mc.screen.mouseClicked(new MouseButtonEvent(x, y), false);
    }

    public void key(int code) {
        mc.screen.keyPressed(new KeyEvent(code));
    }

    public void type(String text) {
        text.chars().forEach(c -> mc.screen.charTyped((char) c));
    }

    // Runs the render thread's tasks until the condition holds
    public void await(BooleanSupplier condition) {
        // Up to 500 rounds with a 10 ms sleep give about five seconds before the test fails.
        for (int i = 0; i < 500; i++) {
            // Tasks queued with execute run before each check, so their results are visible to the
            // condition.
            mc.runTasks();
            if (condition.getAsBoolean()) return;
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        fail("timed out");
    }

    public static Path zip(Path file, Map<String, byte[]> entries) throws IOException {
        Files.createDirectories(file.getParent());
        try (ZipOutputStream z = new ZipOutputStream(Files.newOutputStream(file))) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                // A name ending in a slash becomes a directory entry; entries are written in the
                // map's iteration order.
                z.putNextEntry(new ZipEntry(e.getKey()));
                z.write(e.getValue());
            }
        }
        return file;
    }

    public static byte[] levelDat(CompoundBinaryTag data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Wraps the given tag under "Data" in a root compound, as level.dat is laid out.
        BinaryTagIO.writer().write(CompoundBinaryTag.builder().put("Data", data).build(), out, BinaryTagIO.Compression.GZIP);
        return out.toByteArray();
    }
}
