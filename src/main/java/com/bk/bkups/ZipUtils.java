/*
 * Reads, writes and unpacks backup zips through static helpers that share no state. A text entry
 * is read with ZipFile, and a single entry is written in place through a zip file system. A whole
 * archive is unpacked into a folder, and fixWorldFolderStructure can then lift a world nested one
 * folder deep up to the target's top, so callers unpack first and fix second.
 */
package com.bk.bkups;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.FileTime;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ZipUtils {

    private ZipUtils() {}

    /** Returns the entry's UTF-8 text, or "" when the zip or the entry can't be read. */
    public static String readTextEntryFromZip(Path zip, String entryName) {
        try (ZipFile zf = new ZipFile(zip.toFile())) {
            ZipEntry entry = zf.getEntry(entryName);
            // A missing entry and an unreadable archive both give "", so a caller can't tell an
            // empty entry from an absent one.
            if (entry == null) return "";
            try (InputStream is = zf.getInputStream(entry)) {
                return new String(is.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            return "";
        }
    }

    /** Adds or replaces one entry; the other entries and the zip's last-modified time stay as they were. */
    public static void injectFileIntoZip(Path zip, String entryName, byte[] data) throws IOException {
        // Closing the zip file system rewrites the archive and so moves its modified time, which
        // is why the time is read before and written back after.
        FileTime modified = Files.getLastModifiedTime(zip);
        try (FileSystem fs = FileSystems.newFileSystem(zip)) {
            // Creates the entry or truncates it, so writing a name that already exists replaces it
            // rather than adding a second entry of that name.
            Files.write(fs.getPath(entryName), data);
        }
        Files.setLastModifiedTime(zip, modified);
    }

    public static void unzip(Path zip, Path targetDir) throws IOException {
        try (ZipFile zf = new ZipFile(zip.toFile())) {
            // Created up front, so an archive with no entries still leaves an empty target folder.
            Files.createDirectories(targetDir);
            for (ZipEntry entry : Collections.list(zf.entries())) {
                Path out = targetDir.resolve(entry.getName());
                if (entry.isDirectory()) {
                    Files.createDirectories(out);
                    continue;
                }
                // Parents are made for every file because an archive may list a file without a
                // separate entry for its folder.
                Files.createDirectories(out.getParent());
                try (InputStream is = zf.getInputStream(entry)) {
                    Files.copy(is, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** A backup zipped with its world folder inside (MyWorld/level.dat) gets that folder's contents moved up. */
    public static void fixWorldFolderStructure(Path worldDir) throws IOException {
        // The worldDir folder must exist, since Files.list below throws otherwise; a level.dat at
        // the top means the layout is already right.
        if (Files.exists(worldDir.resolve("level.dat"))) return;
        List<Path> children;
        try (Stream<Path> s = Files.list(worldDir)) {
            children = s.toList();
        }
        // Example: worldDir/MyWorld/level.dat becomes worldDir/level.dat and the emptied MyWorld
        // is deleted; two or more children, or one without level.dat, leave everything as it is.
        if (children.size() != 1 || !Files.exists(children.get(0).resolve("level.dat"))) return;
        Path inner = children.get(0);
        try (Stream<Path> s = Files.list(inner)) {
            for (Path p : s.toList()) Files.move(p, worldDir.resolve(p.getFileName().toString()));
        }
        Files.delete(inner);
    }
}
