// Stand-in for the game's image (not the game): decodes the PNG with javax.imageio.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class NativeImage {
    private final BufferedImage image;

    private NativeImage(BufferedImage image) {
        this.image = image;
    }

    public static NativeImage read(InputStream in) throws IOException {
        BufferedImage image = ImageIO.read(in);
        if (image == null) throw new IOException("Not an image");
        return new NativeImage(image);
    }
}
