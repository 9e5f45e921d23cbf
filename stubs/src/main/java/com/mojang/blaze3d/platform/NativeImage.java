// Plain stand-in of Minecraft's NativeImage for running the mod here.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import javax.imageio.ImageIO;

/** An image held in memory, one ABGR int per pixel. */
public final class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    /**
     * useCalloc is ignored in this stub: a Java array always starts zeroed, while the game's image
     * gets zeroed memory only when it asks for calloc.
     */
    public NativeImage(int width, int height, boolean useCalloc) {
        if (width <= 0 || height <= 0) throw new IllegalArgumentException("bad size " + width + "x" + height);
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static NativeImage read(InputStream in) throws IOException {
        BufferedImage source = ImageIO.read(in);
        if (source == null) throw new IOException("not a readable image");
        NativeImage image = new NativeImage(source.getWidth(), source.getHeight(), false);
        for (int y = 0; y < image.height; y++)
            for (int x = 0; x < image.width; x++) image.pixels[y * image.width + x] = swapRedBlue(source.getRGB(x, y));
        return image;
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    /** The pixel in ARGB order. */
    public int getPixel(int x, int y) { return swapRedBlue(pixels()[index(x, y)]); }

    public void setPixelABGR(int x, int y, int abgr) { pixels()[index(x, y)] = abgr; }

    public void writeToFile(Path path) throws IOException {
        BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++) out.setRGB(x, y, getPixel(x, y));
        if (!ImageIO.write(out, "png", path.toFile())) throw new IOException("no png writer");
    }

    @Override
    public void close() { pixels = null; }

    private int[] pixels() {
        if (pixels == null) throw new IllegalStateException("image is closed");
        return pixels;
    }

    private int index(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height)
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside " + width + "x" + height);
        return y * width + x;
    }

    private static int swapRedBlue(int c) { return (c & 0xFF00FF00) | (c & 0xFF) << 16 | (c >> 16) & 0xFF; }
}
