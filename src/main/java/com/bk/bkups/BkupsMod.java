package com.bk.bkups;

import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entry class of the mod. The game's loader creates it and calls onInitialize.
 */
public class BkupsMod {

    public static final Logger LOGGER = LoggerFactory.getLogger("bkups");

    public static BkupsConfig config;

    public void onInitialize() {
        // The game runs in its game directory, so the path is relative to it
        config = BkupsConfig.load(Path.of("config", "bkups.json"));
        LOGGER.info("[Bkups] Initialized (trash " + (config.trashEnabled ? "on" : "off") + ")");
    }
}
