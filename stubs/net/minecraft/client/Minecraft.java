// Stand-in for the game's client (not the game): game directory, font, clipboard, render-thread tasks, screens.
package net.minecraft.client;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.TextureManager;

public class Minecraft {
    public final File gameDirectory;
    public final Font font = new Font();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public Screen screen;
    private final TextureManager textureManager = new TextureManager();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public Minecraft(File gameDirectory) {
        this.gameDirectory = gameDirectory;
    }

    // Queues the task for the render thread
    public void execute(Runnable task) {
        tasks.add(task);
    }

    // What the render thread does between frames
    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, 640, 360);
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }
}
