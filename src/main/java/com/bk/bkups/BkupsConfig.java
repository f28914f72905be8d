package com.bk.bkups;

import com.google.gson.Gson;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Settings of the mod, read from config/bkups.json. Keys missing from the file keep their defaults.
 */
public class BkupsConfig {

    // Deleted backups go to the trash folder instead of being removed outright
    public boolean trashEnabled = true;

    public static BkupsConfig load(Path file) {
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                BkupsConfig loaded = new Gson().fromJson(reader, BkupsConfig.class);
                if (loaded != null) return loaded;
            } catch (Exception e) {
                BkupsMod.LOGGER.warn("[Bkups] Could not read config, using defaults: " + e.getMessage());
            }
        }
        return new BkupsConfig();
    }
}
