/*
 * A Glide bitmap transformation that blurs in software. transform copies the pixels into an int
 * array and runs boxBlur three times horizontally and vertically, alternating between two arrays.
 * It then writes the result into a bitmap taken from Glide's pool. The radius sets the window
 * width and also feeds equals, hashCode and the disk cache key, so Glide treats transformations
 * with the same radius as equal and caches their results under one key.
 */
package app.image.blur;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that blurs the (already downscaled) bitmap: three box-blur passes in each
 * direction, which come close to a Gaussian blur of the given radius.
 */
public class BlurTransform extends BitmapTransformation {

    /**
     * Shared instance with radius 8, which gives a 17-pixel window.
     */
    public static final BlurTransform DEFAULT_INSTANCE = new BlurTransform(8);

    private static final String ID = "app.image.blur.BlurTransform";

    private final int radius;

    public BlurTransform(int radius) {
        // A radius below 1 is raised to 1, so the window is always at least 3 pixels wide.
        this.radius = Math.max(1, radius);
    }

    /**
     * outWidth and outHeight are not used: the output has exactly the input's size.
     */
    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        int[] pixels = new int[width * height];
        toTransform.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        // The horizontal pass writes pixels into buffer and the vertical pass writes buffer back
        // into pixels, so after each round the result is in pixels again; in the vertical call,
        // length is the height, lines is the width, and step width walks down a column.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, 1, width);
            boxBlur(buffer, pixels, height, width, width, 1);
        }
        // ARGB_8888 matches the packed ints, which hold 8 bits per channel.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Blurs each of the lines lines of length length (pixels step apart, lines lineStep apart)
     * from source into target with a running sum; edges repeat the outermost pixel.
     */
    private void boxBlur(int[] source, int[] target, int length, int lines, int step, int lineStep) {
        // Example: radius 8 gives a window of 17, so each output pixel is the integer mean of 17
        // neighbours along its line.
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            // The sum starts with the window centred on index 0; indices before the start clamp to
            // the first pixel, so with radius 2 the first pixel counts three times.
            for (int i = -radius; i <= radius; i++) {
                int pixel = source[start + clamp(i, length) * step];
                // Alpha uses >>> so the top byte stays in 0..255 instead of turning negative.
                a += pixel >>> 24;
                r += (pixel >> 16) & 0xff;
                g += (pixel >> 8) & 0xff;
                b += pixel & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Write the mean of the current window, then slide it one step: drop the pixel at
                // i - radius and add the one at i + radius + 1, both clamped to the line.
                target[start + i * step] = (a / window) << 24 | (r / window) << 16 | (g / window) << 8 | (b / window);
                int out = source[start + clamp(i - radius, length) * step];
                int in = source[start + clamp(i + radius + 1, length) * step];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }

    @Override
    public boolean equals(Object o) {
        // Equality by radius alone matches hashCode and the disk key, which lets Glide reuse
        // cached results.
        return o instanceof BlurTransform && ((BlurTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key is ID plus radius, ending in 8 for the default instance; these bytes must stay
        // the same from one launch to the next for disk-cached results to be found.
        messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
    }
}
