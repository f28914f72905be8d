/*
 * Checks editing the description, which is stored as a text entry inside the backup zip. It also
 * checks restoring a backup into saves: the folder name chosen, the unpacked layout, the left-out
 * session.lock, and the error dialog for a broken zip. Saves and restores finish through queued
 * tasks, so each check waits in TestGame.await.
 */
package com.bk.bkups.client;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.zip.ZipFile;

import com.bk.bkups.TestGame;
import com.bk.bkups.ZipUtils;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.minecraft.client.gui.screens.ConfirmScreen;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DescriptionAndRestoreTest {
    @TempDir Path dir;

    static final String DESC = "bkups_description.txt";

    static long descEntries(Path zip) throws Exception {
        try (ZipFile z = new ZipFile(zip.toFile())) {
            return Collections.list(z.entries()).stream().filter(e -> e.getName().equals(DESC)).count();
        }
    }

    @Test
    void editDescription() throws Exception {
        Path zip = TestGame.zip(dir.resolve("x.zip"), Map.of("level.dat", TestGame.levelDat(CompoundBinaryTag.empty()), DESC, "old".getBytes()));
        // Backdated by a minute, so the later check shows the save kept the old time instead of
        // setting a new one.
        zip.toFile().setLastModified(zip.toFile().lastModified() - 60_000);
        long modified = zip.toFile().lastModified();
        TestGame game = new TestGame(dir);
        game.open(zip, null);

        // Clicking the description focuses its text box; typed text goes on the end of "old".
        game.click(200, 210);
        game.type("er  ");
        assertTrue(game.frame().contains("165,205 older  _"), game.frame().toString()); // The typed text is drawn
        // The saved text loses the two trailing spaces: "older  " becomes "older".
        game.key(257); // Enter
        // The zip keeps its modified time once the save has finished
        game.await(() -> ZipUtils.readTextEntryFromZip(zip, DESC).equals("older") && zip.toFile().lastModified() == modified);
        // Saving over an existing description replaces the entry instead of adding a second one.
        assertEquals(1, descEntries(zip));
        game.open(zip, null);
        // Drawn at x 167 when not editing and at 165 while the box is open.
        assertTrue(game.frame().contains("167,205 older"));

        game.click(200, 210);
        game.type("xyz");
        game.key(256); // Escape drops the typed text
        assertTrue(game.frame().contains("167,205 older"));
        assertFalse(ZipUtils.readTextEntryFromZip(zip, DESC).contains("xyz"));

        game.click(200, 210);
        // 250 characters are typed but the saved text holds 200; 465,212 is the ✓ button.
        game.type("x".repeat(250));
        game.click(465, 212); // ✓
        game.await(() -> ZipUtils.readTextEntryFromZip(zip, DESC).length() == 200);
    }

    @Test
    void restoreIntoSaves() throws Exception {
        Path zip = TestGame.zip(dir.resolve("backups/MyWorld/[R2]_MyWorld_Manual_2025-01-01_12-00-00.zip"),
            Map.of("level.dat", TestGame.levelDat(CompoundBinaryTag.empty()), "session.lock", new byte[1]));
        TestGame game = new TestGame(dir);
        game.open(zip, null);
        // 194,338 is Restore. The button is centred at x 215, so "Restore" (42 px) starts at 194,
        // and "Restoring..." (12 characters, 72 px) starts at 179.
        game.click(194, 338);
        assertTrue(game.frame().containsAll(java.util.List.of("179,334 Restoring...", "224,180 Restoring backup, please wait...")), game.frame().toString());
        game.await(() -> game.frame().contains("194,334 Restore"));
        // The folder is the zip name without its trailing date-time part, and session.lock is not
        // restored.
        Path world = dir.resolve("saves/[R2]_MyWorld_Manual");
        assertTrue(Files.exists(world.resolve("level.dat")));
        assertFalse(Files.exists(world.resolve("session.lock")));
    }

    @Test
    void restoreErrorReturnsToDetails() throws Exception {
        Path zip = dir.resolve("Broken.zip");
        Files.writeString(zip, "not a zip");
        TestGame game = new TestGame(dir);
        BackupDetailScreen screen = game.open(zip, null);
        game.click(194, 338);
        game.await(() -> game.mc.screen instanceof ConfirmScreen);
        // The dialog shows the zip error's own message; centred at 320, its 58 characters of 6 px
        // start at 146.
        assertTrue(game.frame().contains("146,90 The backup could not be restored: zip END header not found"), game.frame().toString());
        game.click(260, 188); // OK
        assertSame(screen, game.mc.screen);
        // OK returns to the same screen instance, whose Restore button is back.
        assertTrue(game.frame().containsAll(java.util.List.of("165,183 0 KB", "194,334 Restore")));
    }

    @Test
    void restoreFolderNames() throws Exception {
        byte[] level = TestGame.levelDat(CompoundBinaryTag.empty());
        Files.createDirectories(dir.resolve("saves/[R1]_MyWorld_Auto"));
        Files.createDirectories(dir.resolve("saves/[R2]_MyWorld_Auto"));
        // With [R1] and [R2] already taken for MyWorld_Auto, the test expects [R3]; bk_MyWorld.zip
        // is expected as [R1]_MyWorld_Restored.
        Map<String, String> cases = Map.of(
            "MyWorld_Auto_3.zip", "[R3]_MyWorld_Auto",
            "bk_MyWorld.zip", "[R1]_MyWorld_Restored");
        TestGame game = new TestGame(dir);
        for (Map.Entry<String, String> c : cases.entrySet()) {
            // Zipped with the world folder inside
            game.open(TestGame.zip(dir.resolve("backups/" + c.getKey()), Map.of("MyWorld/level.dat", level)), null);
            game.click(194, 338);
            game.await(() -> game.frame().contains("194,334 Restore"));
            Path world = dir.resolve("saves/" + c.getValue());
            assertTrue(Files.exists(world.resolve("level.dat")), c.getValue());
            // Both zips hold MyWorld/level.dat, so the nested folder must end up lifted to the
            // top.
            assertFalse(Files.exists(world.resolve("MyWorld")));
        }
    }
}
