// Stand-in for the game's in-memory texture (not the game): holds the image until closed.
package net.minecraft.client.renderer.texture;

import java.util.function.Supplier;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture {
    private NativeImage pixels;

    public DynamicTexture(Supplier<String> label, NativeImage pixels) {
        this.pixels = pixels;
    }

    public NativeImage getPixels() {
        return pixels;
    }

    public void close() {
        pixels = null;
    }
}
