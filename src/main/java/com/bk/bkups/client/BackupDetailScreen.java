/*
 * Shows the metadata of one backup zip and lets the player edit its description, restore it into
 * the saves folder, or delete or trash it. The first init starts a daemon thread that opens the
 * zip, fills the display fields through loadIcon, loadLevelDat and loadDimensions, computes the
 * size and reads the description entry. It then hands description and dataLoaded to the render
 * thread through minecraft.execute. Until dataLoaded is true, extractRenderState draws only the
 * icon, the title and a loading line. Editing the description flips editingDescription and calls
 * rebuildWidgets so that init adds or drops the EditBox, and saving writes the entry back on
 * another thread. Restore runs off-thread and reports a failure through a ConfirmScreen that comes
 * back to this same instance.
 */
package com.bk.bkups.client;

import com.bk.bkups.BkupsMod;
import com.bk.bkups.ZipUtils;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;

/**
 * In-game screen that displays all metadata extracted from a backup zip.
 *
 * Layout:
 *   - World icon (32×32 px)
 *   - Two-column grid: left = world name, backup date, last played, play time,
 *                             difficulty, MC version, size, description
 *                       right = seed, dimensions
 *   - Restore + Delete + Back buttons
 *
 * The seed is hidden by default; click to reveal, click again to copy.
 * All zip reads happen in a background thread; UI updates are dispatched via
 * minecraft.execute so they run on the render thread.
 */
public class BackupDetailScreen extends Screen {

    // Description is stored in a separate zip entry — does NOT touch level.dat level name
    private static final String DESC_ENTRY = "bkups_description.txt";
    // Description widget location — used by both init() and extractRenderState()
    private static final int DESC_LABEL_Y = 194;
    /**
     * The description box is drawn, hit-tested and hovered over the rectangle from DESC_BOX_Y - 2
     * to DESC_BOX_Y + DESC_H + 2 (203 to 221), and the EditBox sits at DESC_BOX_Y, so changing
     * these values moves all of them together.
     */
    private static final int DESC_BOX_Y   = 205;
    private static final int DESC_W       = 310;
    private static final int DESC_H       = 14;

    // ─── State ────────────────────────────────────────────────────────────────────
    private final Screen parent;
    /**
     * The backup's name drives the restore folder name and the texture id, its last-modified time
     * is shown as the backup date, its length is the total size, and its grandparent folder holds
     * the trash.
     */
    private final File   backupFile;

    // Loaded from zip (defaults shown while loading)
    private String worldName      = "...";
    /**
     * The "..." placeholders stay on screen for any field that level.dat lacks or fails to supply,
     * because the loader only overwrites a field when it finds a value.
     */
    private String backupDate     = "...";
    private String lastPlayedDate = "...";
    /**
     * A null seed means no seed was found: render shows "..." in grey, and clicks on it are
     * ignored.
     */
    private String seed           = null;
    private String mcVersion      = "...";
    private String totalSize      = "...";
    private String playTime       = "...";
    private String difficulty     = "...";
    /**
     * Starts empty so the hint text shows; the loaded text replaces it on the render thread.
     */
    private String description    = "";

    /**
     * Each entry already carries its § colour codes and formatted size, so render draws it as is.
     */
    private final List<String> dimensionLines = new ArrayList<>(); // already formatted

    // Icon texture
    private Identifier icon        = null;
    /**
     * Set on the render thread once the icon decodes; onClose closes it and nulls it.
     */
    private DynamicTexture iconDynTex = null; // kept so we can close it
    private static final Identifier DEFAULT_ICON =
        Identifier.withDefaultNamespace("textures/misc/unknown_server.png");

    /**
     * dataLoaded gates the info grid, loadStarted stops a re-init from reading the zip again,
     * isRestoring blocks the Back and Restore buttons, and seedVisible makes the first seed click
     * reveal and the second copy.
     */
    private boolean dataLoaded   = false;
    private boolean loadStarted   = false;
    private boolean isRestoring   = false;
    private boolean seedVisible   = false;
    /**
     * init reads this flag to decide whether to build the inline EditBox and its ✓ button.
     */
    private boolean editingDescription = false;

    // Seed render coords — set each frame, used by mouseClicked
    private int seedValueX, seedValueY, seedClickableWidth, seedClickableHeight;

    // The live EditBox widget (non-null only while editingDescription is true)
    private EditBox descriptionBox = null;

    /**
     * No I/O happens here; reading the zip waits until the first init.
     */
    public BackupDetailScreen(Screen parent, File backupFile) {
        super(Component.translatable("text.bkups.detail.title"));
        this.parent     = parent;
        this.backupFile = backupFile;
    }

    // ─── Init ─────────────────────────────────────────────────────────────────────

    @Override
    protected void init() {
        // The buttons sit 32 px above the bottom edge.
        int btnY    = this.height - 32;
        int centerX = this.width / 2;

        // Inline EditBox over the description area while editing
        if (editingDescription) {
            // This x equals leftCol in extractRenderState (centre - 155), so the borderless
            // EditBox lines up with the drawn box; its width is 310 - 20 = 290.
            int boxX = centerX - 155;
            // Leave room for the ✓ button on the right side (~18px)
            descriptionBox = new EditBox(this.font, boxX, DESC_BOX_Y, DESC_W - 20, DESC_H, Component.empty());
            descriptionBox.setMaxLength(200);
            descriptionBox.setBordered(false);
            descriptionBox.setTextColor(0xFFFFFFFF);
            // The box opens holding the current description, so editing starts from the saved
            // text.
            descriptionBox.setValue(description);
            this.addRenderableWidget(descriptionBox);
            // Save button — inside the box, right edge, highlighted green
            this.addRenderableWidget(Button.builder(
                    Component.literal("✓").withStyle(s -> s.withColor(0x55FF55)),
                    b -> saveAndExitEdit()
                ).bounds(boxX + DESC_W - 18, DESC_BOX_Y - 1, 16, 16).build());
        } else {
            descriptionBox = null;
        }

        // The three 100 px buttons start at centre -155, -50 and +55 with 5 px gaps; on a 400 px
        // wide screen they span 45–145, 150–250 and 255–355.
        this.addRenderableWidget(Button.builder(
                Component.translatable("text.bkups.gui.restore"),
                button -> { if (!isRestoring) startRestore(button); }
            ).bounds(centerX - 155, btnY, 100, 20).build());

        this.addRenderableWidget(Button.builder(
                Component.translatable("text.bkups.gui.delete"),
                button -> confirmDelete()
            ).bounds(centerX - 50, btnY, 100, 20).build());

        this.addRenderableWidget(Button.builder(
                Component.translatable("text.bkups.gui.back"),
                button -> { if (!isRestoring) onClose(); }
            ).bounds(centerX + 55, btnY, 100, 20).build());

        // init runs again on every rebuildWidgets and resize. Once the loader has started, the zip
        // is not read again.
        if (!loadStarted) {
            loadStarted = true;
            loadDataAsync();
        }
    }

    /**
     * Trims the edited text into description, then calls rebuildWidgets so init runs with
     * editingDescription false and drops the EditBox and ✓ button.
     */
    private void saveAndExitEdit() {
        if (descriptionBox != null) {
            description = descriptionBox.getValue().trim();
        }
        editingDescription = false;
        rebuildWidgets();
        // Save on a background thread
        Thread t = new Thread(() -> {
            try {
                ZipUtils.injectFileIntoZip(backupFile.toPath(), DESC_ENTRY,
                    description.isEmpty() ? new byte[0] : description.getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                BkupsMod.LOGGER.warn("[Bkups] Could not save description: " + e.getMessage());
            }
        }, "bkups-desc-save");
        t.setDaemon(true);
        t.start();
    }

    // ─── Async data loading ───────────────────────────────────────────────────────

    private void loadDataAsync() {
        // The field loaders run in a fixed order inside one try. loadIcon and loadLevelDat catch
        // their own exceptions, so a failure in one of them does not stop the ones after it.
        Thread t = new Thread(() -> {
            // Even if opening the zip fails, the size and description below are still computed and
            // dataLoaded is still set, so the screen never stays on the loading line.
            try (ZipFile zip = new ZipFile(backupFile)) {
                loadIcon(zip);
                loadLevelDat(zip);
                loadDimensions(zip);
            } catch (Exception e) {
                BkupsMod.LOGGER.warn("[Bkups] Could not read backup details: " + e.getMessage());
            }

            // Size — computed on disk (for the .zip file itself)
            long sizeBytes = backupFile.length();
            if (sizeBytes >= 1_073_741_824L)
                totalSize = String.format("%.2f GB", sizeBytes / 1_073_741_824.0);
            else if (sizeBytes >= 1_048_576L)
                totalSize = String.format("%.1f MB", sizeBytes / 1_048_576.0);
            else
                totalSize = String.format("%d KB", sizeBytes / 1024);

            // Description — separate zip entry, does NOT touch level.dat
            String loadedDesc = ZipUtils.readTextEntryFromZip(backupFile.toPath(), DESC_ENTRY);

            // Only description and dataLoaded are set on the render thread. The other fields were
            // written directly by this thread before this point, and setting dataLoaded here is
            // what reveals the grid.
            minecraft.execute(() -> {
                description = loadedDesc;
                dataLoaded  = true;
            });
        }, "bkups-detail-loader");
        // A daemon thread does not keep the JVM alive if the game exits mid-read.
        t.setDaemon(true);
        t.start();
    }

    /**
     * Decodes icon.png on the loader thread and queues texture registration for the render thread.
     * If the entry is missing or cannot be decoded, icon stays null and render falls back to
     * DEFAULT_ICON.
     */
    private void loadIcon(ZipFile zip) {
        ZipEntry entry = zip.getEntry("icon.png");
        if (entry == null) return;
        try (InputStream is = zip.getInputStream(entry)) {
            NativeImage image = NativeImage.read(is);
            // Registration must happen on the render thread
            minecraft.execute(() -> {
                DynamicTexture tex = new DynamicTexture(() -> "bkups_icon", image);
                this.iconDynTex = tex; // save reference to free later
                // The id depends only on the hashCode of the file name, so reopening the same
                // backup registers under the same identifier.
                this.icon = Identifier.parse("bkupsdetail/" + backupFile.getName().hashCode());
                minecraft.getTextureManager().register(this.icon, tex);
            });
        } catch (Exception ignored) {}
    }

    /**
     * Reads the gzip-compressed NBT of level.dat and pulls fields from its Data compound. Most
     * fields change only when their tag is present, but backupDate and playTime are set whenever
     * parsing gets that far. If level.dat is missing, every field keeps its placeholder.
     */
    private void loadLevelDat(ZipFile zip) {
        ZipEntry entry = zip.getEntry("level.dat");
        if (entry == null) return;
        try (InputStream is = zip.getInputStream(entry)) {
            CompoundTag root = NbtIo.readCompressed(is, NbtAccounter.unlimitedHeap());
            CompoundTag data = root.getCompoundOrEmpty("Data");

            String levelName = data.getStringOr("LevelName", "");
            if (!levelName.isEmpty()) worldName = levelName;

            // LastPlayed is epoch milliseconds; a missing or zero value leaves "..." on screen.
            long lastPlayed = data.getLongOr("LastPlayed", 0L);
            if (lastPlayed > 0)
                lastPlayedDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(lastPlayed));
            // Backup date = file's last-modified timestamp
            backupDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(backupFile.lastModified()));

            // The seed is read only from WorldGenSettings; without that compound, seed stays null
            // and cannot be clicked.
            if (data.contains("WorldGenSettings")) {
                CompoundTag wgs = data.getCompoundOrEmpty("WorldGenSettings");
                if (wgs.contains("seed")) seed = String.valueOf(wgs.getLongOr("seed", 0L));
            }

            if (data.contains("Version")) {
                CompoundTag ver = data.getCompoundOrEmpty("Version");
                mcVersion = ver.getStringOr("Name", "...");
            }

            // Time is in ticks at 20 per second. For example, 1,234,567 ticks gives 61,728 s,
            // which shows as "17h 08m 48s".
            long totalSec = data.getLongOr("Time", 0L) / 20L;
            playTime = String.format("%dh %02dm %02ds", totalSec / 3600, (totalSec % 3600) / 60, totalSec % 60);

            // Difficulty — 'hardcore' flag + 'Difficulty' byte; hardcore worlds show "Hardcore" instead
            boolean hardcore = data.getBooleanOr("hardcore", false);
            if (hardcore) {
                difficulty = Component.translatable("text.bkups.detail.difficulty.hardcore").getString();
            } else {
                // A missing Difficulty byte reads as 0 and shows Peaceful; a value outside 0–3 is
                // shown as its raw number.
                byte diff = data.getByte("Difficulty").orElse((byte) 0);
                difficulty = switch (diff) {
                    case 0 -> Component.translatable("text.bkups.detail.difficulty.peaceful").getString();
                    case 1 -> Component.translatable("text.bkups.detail.difficulty.easy").getString();
                    case 2 -> Component.translatable("text.bkups.detail.difficulty.normal").getString();
                    case 3 -> Component.translatable("text.bkups.detail.difficulty.hard").getString();
                    default -> String.valueOf(diff);
                };
            }

        } catch (Exception e) {
            BkupsMod.LOGGER.warn("[Bkups] Could not parse level.dat: " + e.getMessage());
        }
    }

    /**
     * Sums the compressed sizes of the zip entries per dimension, using path prefixes. The
     * overworld is put in first so it is always listed first, even at 0 bytes. The LinkedHashMap
     * keeps the other dimensions in the order their first entry appears in the zip.
     */
    private void loadDimensions(ZipFile zip) {
        Map<String, Long> dimSizes = new LinkedHashMap<>();
        dimSizes.put("minecraft:overworld", 0L);

        Enumeration<? extends ZipEntry> entries = zip.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            String name = entry.getName();
            // getCompressedSize returns -1 when the size is unknown, so it is clamped to 0 and
            // cannot lower a total.
            long size = Math.max(0, entry.getCompressedSize());

            if (name.startsWith("region/") || name.startsWith("entities/") || name.startsWith("poi/")) {
                dimSizes.merge("minecraft:overworld", size, Long::sum);
            } else if (name.startsWith("DIM-1/")) {
                dimSizes.merge("minecraft:the_nether", size, Long::sum);
            } else if (name.startsWith("DIM1/")) {
                dimSizes.merge("minecraft:the_end", size, Long::sum);
            } else if (name.startsWith("dimensions/")) {
                // For example, "dimensions/mymod/deep/region/r.0.0.mca" splits into
                // parts[1]="mymod" and parts[2]="deep", giving the key "mymod:deep"; a path with
                // fewer than three segments is skipped.
                String[] parts = name.split("/");
                if (parts.length >= 3) {
                    dimSizes.merge(parts[1] + ":" + parts[2], size, Long::sum);
                }
            }
        }

        dimensionLines.clear();
        for (Map.Entry<String, Long> e : dimSizes.entrySet()) {
            // Dimensions other than the overworld appear only when they hold at least one byte of
            // compressed data.
            if (e.getKey().equals("minecraft:overworld") || e.getValue() > 0) {
                dimensionLines.add(e.getKey() + "  §7(" + formatSize(e.getValue()) + ")§r");
            }
        }
    }

    /**
     * Uses the same thresholds and rounding as the total size in the loader, for each dimension's
     * total.
     */
    private String formatSize(long bytes) {
        if (bytes >= 1_073_741_824L) return String.format("%.2f GB", bytes / 1_073_741_824.0);
        if (bytes >= 1_048_576L)      return String.format("%.1f MB", bytes / 1_048_576.0);
        return String.format("%d KB", bytes / 1024);
    }

    // ─── Rendering ────────────────────────────────────────────────────────────────

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {}

    /**
     * extractBackground is empty, so this opaque fill is the only backdrop; it comes before super
     * so the widgets are drawn over it.
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        g.fill(0, 0, this.width, this.height, 0xFF1a1a1a);
        super.extractRenderState(g, mouseX, mouseY, delta);

        int cx = this.width / 2;
        final int iconSize  = 32;
        final int iconX     = cx - iconSize / 2;
        final int iconY     = 8;
        final int leftCol   = cx - 155;
        final int rightCol  = cx + 10;

        // Icon
        Identifier texToDraw = (icon != null) ? icon : DEFAULT_ICON;
        // The texture size passed equals the drawn size, so the whole icon fills the 32×32 square.
        g.blit(RenderPipelines.GUI_TEXTURED, texToDraw, iconX, iconY, 0, 0, iconSize, iconSize, iconSize, iconSize);

        // Title
        g.centeredText(font, this.title, cx, iconY + iconSize + 3, 0xFFFFFFFF);

        // Before loading ends, only the icon, title and loading line are drawn; the seed
        // coordinates used by mouseClicked are not updated in that state.
        if (!dataLoaded) {
            g.centeredText(font, Component.translatable("text.bkups.detail.loading"), cx, iconY + iconSize + 16, 0xFFAAAAAA);
            return;
        }

        // Two-column layout
        int startY  = iconY + iconSize + 14;
        final int lineH = 9;
        final int gap   = 2;

        int y = startY;
        g.text(font, Component.translatable("text.bkups.detail.world_name").withStyle(s -> s.withColor(0xFFFFAA)), leftCol, y, 0xFFFFFFFF);
        y += lineH; g.text(font, worldName, leftCol, y, 0xFFFFFFFF);
        y += lineH + gap;
        g.text(font, Component.translatable("text.bkups.detail.backup_date").withStyle(s -> s.withColor(0xFFFFAA)), leftCol, y, 0xFFFFFFFF);
        y += lineH; g.text(font, backupDate, leftCol, y, 0xFFFFFFFF);
        y += lineH + gap;
        g.text(font, Component.translatable("text.bkups.detail.last_played").withStyle(s -> s.withColor(0xFFFFAA)), leftCol, y, 0xFFFFFFFF);
        y += lineH; g.text(font, lastPlayedDate, leftCol, y, 0xFFFFFFFF);
        y += lineH + gap;
        g.text(font, Component.translatable("text.bkups.detail.play_time").withStyle(s -> s.withColor(0xFFFFAA)), leftCol, y, 0xFFFFFFFF);
        y += lineH; g.text(font, playTime, leftCol, y, 0xFFFFFFFF);
        y += lineH + gap;
        g.text(font, Component.translatable("text.bkups.detail.difficulty").withStyle(s -> s.withColor(0xFFFFAA)), leftCol, y, 0xFFFFFFFF);
        y += lineH; g.text(font, difficulty, leftCol, y, 0xFFFFFFFF);
        y += lineH + gap;
        g.text(font, Component.translatable("text.bkups.detail.mc_version").withStyle(s -> s.withColor(0xFFFFAA)), leftCol, y, 0xFFFFFFFF);
        y += lineH; g.text(font, mcVersion, leftCol, y, 0xFFFFFFFF);
        y += lineH + gap;
        g.text(font, Component.translatable("text.bkups.detail.size").withStyle(s -> s.withColor(0xFFFFAA)), leftCol, y, 0xFFFFFFFF);
        y += lineH; g.text(font, totalSize, leftCol, y, 0xFFFFFFFF);

        // Description — user's personal note, stored in bkups_description.txt (NOT in level.dat)
        // Left column header — uses leftCol alignment.
        g.text(font, Component.translatable("text.bkups.detail.description").withStyle(s -> s.withColor(0xFFFFAA)), leftCol, DESC_LABEL_Y, 0xFFFFFFFF);
        // The EditBox is borderless, so the box background and outline are drawn here behind it.
        if (editingDescription) {
            // Box background behind the EditBox
            g.fill(leftCol - 1, DESC_BOX_Y - 2, leftCol + DESC_W, DESC_BOX_Y + DESC_H + 2, 0xFF1a1a1a);
            g.outline(leftCol - 1, DESC_BOX_Y - 2, DESC_W + 1, DESC_H + 4, 0xFF555555);
        } else {
            // Clickable box
            boolean hovered = mouseX >= leftCol && mouseX <= leftCol + DESC_W
                           && mouseY >= DESC_BOX_Y - 2 && mouseY <= DESC_BOX_Y + DESC_H + 2;
            int boxBg = hovered ? 0xFF222222 : 0xFF111111;
            g.fill(leftCol - 1, DESC_BOX_Y - 2, leftCol + DESC_W, DESC_BOX_Y + DESC_H + 2, boxBg);
            g.outline(leftCol - 1, DESC_BOX_Y - 2, DESC_W + 1, DESC_H + 4, 0xFF444444);
            if (description.isEmpty()) {
                String hint = Component.translatable("text.bkups.detail.desc_hint").getString();
                g.text(font, hint, leftCol + 2, DESC_BOX_Y, 0xFF777777);
            } else {
                // Long descriptions are cut to fit 306 px (DESC_W - 4) when shown; the full text
                // stays in the field.
                String display = font.plainSubstrByWidth(description, DESC_W - 4);
                g.text(font, display, leftCol + 2, DESC_BOX_Y, 0xFFFFFFFF);
            }
        }

        // Right column
        int seedY = startY;
        g.text(font, Component.translatable("text.bkups.detail.seed").withStyle(s -> s.withColor(0xFFFFAA)), rightCol, seedY, 0xFFFFFFFF);
        seedY += lineH;
        // These coordinates are stored every frame so mouseClicked can hit-test exactly what was
        // last drawn, whichever of the three seed texts is showing.
        seedValueX = rightCol;
        seedValueY = seedY;
        String seedDisplay;
        int seedColor;
        if (seed == null) {
            seedDisplay = "...";
            seedColor = 0xFFAAAAAA;
            seedClickableWidth = font.width(seedDisplay);
        } else if (!seedVisible) {
            seedDisplay = Component.translatable("text.bkups.detail.seed_click").getString();
            seedColor = 0xFF55FFFF;
            seedClickableWidth = font.width(seedDisplay);
        } else {
            seedDisplay = seed;
            seedColor = 0xFF55FF55;
            seedClickableWidth = font.width(seedDisplay);
        }
        seedClickableHeight = lineH;

        // Uses the same rectangle as the seed branch of mouseClicked; the copy tooltip appears
        // only once the seed is revealed.
        boolean seedHovered = seed != null
            && mouseX >= seedValueX && mouseX <= seedValueX + seedClickableWidth
            && mouseY >= seedValueY  && mouseY <= seedValueY + seedClickableHeight;
        if (seedHovered) {
            g.fill(seedValueX - 1, seedValueY - 1, seedValueX + seedClickableWidth + 1, seedValueY + seedClickableHeight + 1, 0x33FFFFFF);
            if (seedVisible) g.setTooltipForNextFrame(font, Component.translatable("text.bkups.detail.seed_copy_hint"), mouseX, mouseY);
        }
        g.text(font, seedDisplay, seedValueX, seedValueY, seedColor);

        seedY += lineH + gap;
        g.text(font, Component.translatable("text.bkups.detail.dimensions").withStyle(s -> s.withColor(0xFFFFAA)), rightCol, seedY, 0xFFFFFFFF);
        seedY += lineH;
        // Dimension lines stack every 9 px below the header, with no limit on their count.
        for (int i = 0; i < dimensionLines.size(); i++) {
            g.text(font, dimensionLines.get(i), rightCol, seedY + (i * lineH), 0xFFCCFFCC);
        }

        // The overlay is drawn last, over the grid, while a restore runs.
        if (isRestoring) {
            g.centeredText(font, Component.translatable("text.bkups.gui.restoring_overlay"), cx, this.height / 2, 0xFFFFFF55);
        }
    }

    // ─── Input ────────────────────────────────────────────────────────────────────

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
        // Coordinate constants must match extractRenderState
        int leftCol = this.width / 2 - 155;
        double mouseX = event.x(), mouseY = event.y();

        // Description box click → start editing
        if (!editingDescription
            && mouseX >= leftCol && mouseX <= leftCol + DESC_W
            && mouseY >= DESC_BOX_Y - 2 && mouseY <= DESC_BOX_Y + DESC_H + 2) {
            editingDescription = true;
            // rebuildWidgets re-runs init, which now creates the EditBox, so it can be focused
            // right after.
            rebuildWidgets();
            if (descriptionBox != null) descriptionBox.setFocused(true);
            return true;
        }

        // Seed
        if (seed != null
            && mouseX >= seedValueX && mouseX <= seedValueX + seedClickableWidth
            && mouseY >= seedValueY && mouseY <= seedValueY + seedClickableHeight) {
            // The first click reveals the seed and any later click copies it to the clipboard.
            if (!seedVisible) seedVisible = true;
            else minecraft.keyboardHandler.setClipboard(seed);
            return true;
        }
        return super.mouseClicked(event, doubled);
    }

    /**
     * Enter saves the edit and Escape discards it; all other keys, and these two when not editing,
     * go to super.
     */
    @Override
    public boolean keyPressed(KeyEvent event) {
        // Enter confirms description edit
        if (editingDescription && event.key() == 257) { // GLFW_KEY_ENTER
            saveAndExitEdit();
            return true;
        }
        // Escape cancels editing (without saving)
        if (editingDescription && event.key() == 256) { // GLFW_KEY_ESCAPE
            // The EditBox text is not copied back, so description keeps its previous value.
            editingDescription = false;
            rebuildWidgets();
            return true; // consume — don't close the whole screen
        }
        return super.keyPressed(event);
    }

    // ─── Actions ──────────────────────────────────────────────────────────────────

    private void startRestore(Button button) {
        // isRestoring also makes the Back button ignore clicks until the restore ends, and the
        // disabled button shows the restoring label.
        isRestoring = true;
        button.active = false;
        button.setMessage(Component.translatable("text.bkups.gui.restoring_btn"));

        // Both outcomes re-enable the same Button instance on the render thread.
        Thread t = new Thread(() -> {
            try {
                performRestore();
                minecraft.execute(() -> {
                    isRestoring = false;
                    button.active = true;
                    button.setMessage(Component.translatable("text.bkups.gui.restore"));
                });
            } catch (Exception e) {
                // Exceptions without a message are reported by their class name instead.
                String msg = e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
                minecraft.execute(() -> {
                    isRestoring = false;
                    button.active = true;
                    button.setMessage(Component.translatable("text.bkups.gui.restore"));
                    // Both choices return to this screen with its loaded data, because loadStarted
                    // stops init from reloading.
                    minecraft.setScreen(new ConfirmScreen(
                        b -> minecraft.setScreen(BackupDetailScreen.this),
                        Component.translatable("text.bkups.gui.error_title"),
                        Component.translatable("text.bkups.gui.error_restore", msg),
                        CommonComponents.GUI_OK,
                        CommonComponents.GUI_OK
                    ));
                });
            }
        }, "bkups-detail-restore");
        t.setDaemon(true);
        t.start();
    }

    /**
     * Builds a new saves folder name from the zip name. Example: "[R2]_MyWorld_Manual.zip" gives
     * rLevelInZip 2 and suffix "_Manual". Stripping the type and prefix leaves "MyWorld", so the
     * target is "[R2]_MyWorld_Manual", or "[R3]_..." if that folder already exists.
     */
    private void performRestore() throws Exception {
        // Extract the [R{N}] prefix from the zip filename (e.g. "[R2]_MyWorld_Manual.zip")
        String filename = backupFile.getName().replace(".zip", "").replace("[Fav]", "");
        int rLevelInZip = 0;
        Matcher m = Pattern.compile("^\\[R(\\d+)\\]_").matcher(filename);
        // The pattern matches only at the start. A number too large for an int makes parseInt
        // throw, and startRestore shows that as a restore error.
        if (m.find()) rLevelInZip = Integer.parseInt(m.group(1));

        // Default to R1 when there is no explicit prefix (e.g. plain "WorldName_Auto.zip")
        int targetR = (rLevelInZip == 0) ? 1 : rLevelInZip;

        // Extract the base name (strip prefix, suffix and date)
        String baseName = filename.replaceAll("_\\d{4}-\\d{2}-\\d{2}_\\d{2}-\\d{2}-\\d{2}$", "");
        String suffix = "_Restored";
        // The suffix is taken from the end of the date-stripped name first, then from anywhere in
        // the name, and defaults to "_Restored". For "MyWorld_Auto_3", the end check fails, but
        // the contains check still picks "_Auto".
        if      (baseName.endsWith("_Manual")) suffix = "_Manual";
        else if (baseName.endsWith("_Auto"))   suffix = "_Auto";
        else if (baseName.endsWith("_Exit"))   suffix = "_Exit";
        else if (filename.contains("_Manual")) suffix = "_Manual";
        else if (filename.contains("_Auto"))   suffix = "_Auto";
        else if (filename.contains("_Exit"))   suffix = "_Exit";

        // Drops a trailing type tag with an optional counter, e.g. "MyWorld_Auto_3" becomes
        // "MyWorld".
        baseName = baseName.replaceAll("_(Manual|Auto|Exit|Restored)(_\\d+)?$", "");
        baseName = baseName.replaceAll("^\\[R\\d+\\]_", "");
        if (baseName.startsWith("bk_")) baseName = baseName.substring(3);

        File savesDir = new File(minecraft.gameDirectory, "saves");

        // The R number rises until the folder name is free, so an existing world is never unzipped
        // over.
        File targetDir;
        do {
            String folderName = String.format("[R%d]_%s%s", targetR, baseName, suffix);
            targetDir = new File(savesDir, folderName);
            if (targetDir.exists()) targetR++;
        } while (targetDir.exists());

        // Extraction, folder-structure fixing and lock removal run in this order on the new
        // folder; the result of the delete is not checked.
        ZipUtils.unzip(backupFile.toPath(), targetDir.toPath());
        ZipUtils.fixWorldFolderStructure(targetDir.toPath());
        new File(targetDir, "session.lock").delete();
    }

    /**
     * Trashes the backup when trash is enabled in config and the file is not already inside a
     * folder named "trash"; otherwise it deletes the file for good. The message tells the player
     * which of the two will happen.
     */
    private void confirmDelete() {
        boolean trashEnabled = BkupsMod.config != null && BkupsMod.config.trashEnabled;
        boolean isInTrash = backupFile.getParentFile().getName().equals("trash");

        Component msg = (trashEnabled && !isInTrash)
            ? Component.translatable("text.bkups.gui.confirm_delete_trash_desc", backupFile.getName())
            : Component.translatable("text.bkups.gui.confirm_delete_desc", backupFile.getName());

        minecraft.setScreen(new ConfirmScreen(confirmed -> {
            if (confirmed) {
                if (trashEnabled && !isInTrash) {
                    // For a backup at A/B/x.zip the trash folder is A/trash, and an existing file
                    // there with the same name is replaced.
                    File trashDir = new File(backupFile.getParentFile().getParentFile(), "trash");
                    if (!trashDir.exists()) trashDir.mkdirs();
                    File dest = new File(trashDir, backupFile.getName());
                    try {
                        Files.move(backupFile.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    } catch (Exception e) {
                        BkupsMod.LOGGER.warn("[Bkups] Could not move backup to trash: " + e.getMessage());
                        // On failure the player returns to this screen, and its data is kept
                        // because loadStarted is already true.
                        minecraft.setScreen(this);
                        return;
                    }
                } else if (!backupFile.delete()) {
                    BkupsMod.LOGGER.warn("[Bkups] Could not delete backup: " + backupFile.getName());
                    minecraft.setScreen(this);
                    return;
                }
                // After a successful move or delete, onClose frees the icon and returns to the
                // parent screen.
                onClose();
            } else {
                // Returning here re-runs init, but the data is kept because loadStarted is already
                // true.
                minecraft.setScreen(this);
            }
        },
            Component.translatable("text.bkups.gui.confirm_delete_title"),
            msg,
            CommonComponents.GUI_YES,
            CommonComponents.GUI_NO));
    }

    /**
     * Frees the icon texture before switching to the parent screen. The confirm dialogs return
     * through setScreen(this) rather than here, so the texture stays alive for them.
     */
    @Override
    public void onClose() {
        // Free GPU resources before leaving
        if (iconDynTex != null) {
            iconDynTex.close();
            iconDynTex = null;
        }
        minecraft.setScreen(parent);
    }
}
