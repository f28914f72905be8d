/*
 * Checks deleting a backup from its detail screen. The Delete button opens a confirmation whose
 * message says trash or permanent. Yes either moves the zip to backups/trash or deletes it, and No
 * returns to the details with the file kept. Each test re-runs the mod's initialize, which reloads
 * the shared static config.
 */
package com.bk.bkups.client;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import com.bk.bkups.BkupsConfig;
import com.bk.bkups.BkupsMod;
import com.bk.bkups.TestGame;
import net.minecraft.client.gui.screens.ConfirmScreen;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DeleteTest {
    @TempDir Path dir;
    TestGame game;
    ConfirmScreen parent = new ConfirmScreen(b -> {}, null, null, null, null);

    @BeforeEach
    void start() {
        // onInitialize reads config/bkups.json relative to the working directory, not the temp
        // folder, and falls back to defaults with trash on when that file is absent.
        new BkupsMod().onInitialize();
        game = new TestGame(dir);
    }

    Path backup(String path) throws Exception {
        return TestGame.zip(dir.resolve(path), Map.of("region/r.0.0.mca", new byte[3000]));
    }

    // Opens the confirmation and returns its message
    String delete(Path zip) {
        game.open(zip, parent);
        // 302,338 is the Delete button; the dialog draws its message centred at y 90, hence the
        // ",90 " filter.
        game.click(302, 338);
        return game.frame().stream().filter(l -> l.contains(",90 ")).findFirst().orElseThrow();
    }

    @Test
    void movesToTrash() throws Exception {
        Path zip = backup("backups/MyWorld/x.zip");
        byte[] bytes = Files.readAllBytes(zip);
        Files.createDirectories(dir.resolve("backups/trash"));
        // An older file of the same name in the trash gets replaced by the backup's bytes.
        Files.writeString(dir.resolve("backups/trash/x.zip"), "older");
        assertTrue(delete(zip).endsWith("x.zip will be moved to the trash."));
        // The Yes button spans x 215 to 315 and y 180 to 200 on the 640 by 360 screen.
        game.click(260, 188); // Yes
        assertSame(parent, game.mc.screen);
        assertFalse(Files.exists(zip));
        assertArrayEquals(bytes, Files.readAllBytes(dir.resolve("backups/trash/x.zip")));
    }

    @Test
    void deletesOutrightInTrashOrWithTrashOff() throws Exception {
        // A backup already inside backups/trash is deleted outright, even with trash on.
        Path inTrash = backup("backups/trash/x.zip");
        assertTrue(delete(inTrash).endsWith("x.zip will be deleted permanently."));
        game.click(260, 188);
        assertFalse(Files.exists(inTrash));

        Files.writeString(dir.resolve("bkups.json"), "{\"trashEnabled\": false}");
        // Loaded straight into the shared config, since onInitialize reads a different path.
        BkupsMod.config = BkupsConfig.load(dir.resolve("bkups.json"));
        Path zip = backup("backups/MyWorld/y.zip");
        assertTrue(delete(zip).endsWith("y.zip will be deleted permanently."));
        game.click(260, 188);
        assertSame(parent, game.mc.screen);
        assertFalse(Files.exists(zip));
        assertFalse(Files.exists(dir.resolve("backups/trash/y.zip")));
    }

    @Test
    void noKeepsTheBackup() throws Exception {
        Path zip = backup("backups/MyWorld/x.zip");
        delete(zip);
        game.click(370, 188); // No
        assertInstanceOf(BackupDetailScreen.class, game.mc.screen);
        assertTrue(game.frame().contains("165,183 " + zip.toFile().length() / 1024 + " KB"));
        assertTrue(Files.exists(zip));
    }
}
