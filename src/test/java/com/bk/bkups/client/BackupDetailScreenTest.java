/*
 * Checks what the backup detail screen draws and does by matching recorded frame lines at exact
 * coordinates. This covers world facts from level.dat, the file's size and time, a seed that is
 * hidden, then revealed, then copied, the dimension list, the icon texture, and leaving through
 * Back or Escape. worldZip and world build the fixture most tests share, and each test varies one
 * input.
 */
package com.bk.bkups.client;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;

import com.bk.bkups.TestGame;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.resources.Identifier;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BackupDetailScreenTest {
    @TempDir Path dir;

    static final long SEED = -4172144997902289642L;

    static Path worldZip(Path file, CompoundBinaryTag data) throws Exception {
        // 5000 / 1024 rounds down to 4, the size each dimension line shows.
        byte[] region = new byte[5000];
        new Random(1).nextBytes(region);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), "png", png);
        // A TreeMap fixes the entry order, which Map.of leaves unspecified; the bare directory
        // entry under dimensions must not add a dimension line.
        Map<String, byte[]> entries = new TreeMap<>(Map.of(
            "level.dat", TestGame.levelDat(data),
            "icon.png", png.toByteArray(),
            "region/r.0.0.mca", region,
            "DIM-1/region/r.0.0.mca", region,
            "dimensions/mymod/", new byte[0],
            "dimensions/mymod/sky/region/r.0.0.mca", region));
        return TestGame.zip(file, entries);
    }

    static CompoundBinaryTag world() {
        // Time is in ticks at 20 per second: 86,461 s is 24 h, 1 min and 1 s, drawn as "24h 01m
        // 01s"; Difficulty 2 is expected as "Normal".
        return CompoundBinaryTag.builder()
            .putString("LevelName", "My World")
            .putLong("LastPlayed", 1735732800000L)
            .putInt("Time", (24 * 3600 + 61) * 20)
            .putByte("Difficulty", (byte) 2)
            .put("Version", CompoundBinaryTag.builder().putString("Name", "1.21.11").build())
            .put("WorldGenSettings", CompoundBinaryTag.builder().putLong("seed", SEED).build())
            .build();
    }

    @Test
    void showsBackupDetails() throws Exception {
        Path zip = worldZip(dir.resolve("backups/MyWorld/x.zip"), world());
        TestGame game = new TestGame(dir);
        game.mc.setScreen(new BackupDetailScreen(null, zip.toFile()));
        // The first frame, before any queued task has run, shows only the loading text.
        assertTrue(game.frame().contains("290,56 Loading..."));

        game.await(() -> game.frame().contains("165,54 World Name"));
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        List<String> frame = game.frame();
        // Expected lines, in order: name, the zip's own modified time, LastPlayed in the same
        // local pattern, and play time. Then come difficulty, version, size in whole KiB, the
        // description prompt and the hidden seed. Last are three dimensions 9 px apart, and the
        // icon blit whose path ends in the file name's hashCode.
        for (String line : List.of("165,63 My World",
                "165,83 " + f.format(new Date(zip.toFile().lastModified())),
                "165,103 " + f.format(new Date(1735732800000L)),
                "165,123 24h 01m 01s", "165,143 Normal", "165,163 1.21.11",
                "165,183 " + zip.toFile().length() / 1024 + " KB",
                "167,205 Click to add a description...", "330,63 Click to reveal",
                "330,83 minecraft:overworld  (4 KB)", "330,92 minecraft:the_nether  (4 KB)", "330,101 mymod:sky  (4 KB)",
                "304,8 blit minecraft:bkupsdetail/" + "x.zip".hashCode())) {
            assertTrue(frame.contains(line), line + " in " + frame);
        }
        // Counting every line at x 330 makes any extra dimension line fail the test.
        assertEquals(6, frame.stream().filter(l -> l.startsWith("330,")).count(), "no other dimension: " + frame);
        assertFalse(frame.stream().anyMatch(l -> l.contains("text.bkups")));
    }

    @Test
    void zipWithoutLevelDatShowsSizeAndNoSeed() throws Exception {
        // A 10-byte zip without level.dat: the size rounds to 0 KB, the seed stays "...", the
        // unknown-server icon is used, and clicks on the seed copy nothing.
        Path zip = TestGame.zip(dir.resolve("x.zip"), Map.of("region/r.0.0.mca", new byte[10]));
        TestGame game = new TestGame(dir);
        game.open(zip, null);
        game.click(331, 64);
        game.click(331, 64);
        List<String> frame = game.frame();
        assertTrue(frame.containsAll(List.of("165,183 0 KB", "330,63 ...", "304,8 blit minecraft:textures/misc/unknown_server.png")), frame.toString());
        assertEquals("", game.mc.keyboardHandler.getClipboard());
    }

    @Test
    void seedRevealsThenCopies() throws Exception {
        TestGame game = new TestGame(dir);
        game.open(worldZip(dir.resolve("x.zip"), world()), null);
        // The first click at 331,64 only reveals; only the second puts the seed on the clipboard.
        game.click(331, 64);
        assertTrue(game.frame().contains("330,63 " + SEED));
        assertEquals("", game.mc.keyboardHandler.getClipboard());
        game.click(331, 64);
        assertEquals(String.valueOf(SEED), game.mc.keyboardHandler.getClipboard());
    }

    @Test
    void backAndEscapeReturnToParent() throws Exception {
        Path zip = worldZip(dir.resolve("x.zip"), world());
        TestGame game = new TestGame(dir);
        ConfirmScreen parent = new ConfirmScreen(b -> {}, null, null, null, null);
        game.open(zip, parent);
        // 413,338 hits Back; leaving also frees the icon texture, so it reports no pixels
        // afterwards.
        game.click(413, 338);
        assertSame(parent, game.mc.screen);
        assertNull(game.mc.getTextureManager().getTexture(Identifier.parse("bkupsdetail/" + "x.zip".hashCode())).getPixels());
        game.open(zip, parent);
        game.key(256);
        assertSame(parent, game.mc.screen);
    }

    @Test
    void difficulty() throws Exception {
        TestGame game = new TestGame(dir);
        // CompoundBinaryTag is immutable, so each putByte gives a separate copy of world().
        // Difficulty 7 has no name and is drawn as the number, and hardcore wins over difficulty
        // 2.
        Map<CompoundBinaryTag, String> cases = Map.of(
            world().putByte("Difficulty", (byte) 0), "Peaceful",
            world().putByte("Difficulty", (byte) 1), "Easy",
            world().putByte("Difficulty", (byte) 3), "Hard",
            world().putByte("Difficulty", (byte) 7), "7",
            world().putBoolean("hardcore", true), "Hardcore");
        for (Map.Entry<CompoundBinaryTag, String> c : cases.entrySet()) {
            game.open(worldZip(dir.resolve(c.getValue() + ".zip"), c.getKey()), null);
            assertTrue(game.frame().contains("165,143 " + c.getValue()), c.getValue());
        }
    }

    @Test
    void sizeUnits() throws Exception {
        TestGame game = new TestGame(dir);
        // 1023 bytes round down to 0 KB; 5 << 20 is 5 MiB, shown with one decimal; 1 << 30 is 1
        // GiB, shown with two.
        Map<Long, String> cases = Map.of(1023L, "0 KB", 5L << 20, "5.0 MB", 1L << 30, "1.00 GB");
        for (Map.Entry<Long, String> c : cases.entrySet()) {
            Path file = dir.resolve(c.getKey() + ".zip");
            // setLength makes a file of that size without writing data; the bytes are no zip, yet
            // the size line still appears.
            try (RandomAccessFile f = new RandomAccessFile(file.toFile(), "rw")) {
                f.setLength(c.getKey());
            }
            game.open(file, null);
            assertTrue(game.frame().contains("165,183 " + c.getValue()), c.getValue());
            Files.delete(file);
        }
    }
}
