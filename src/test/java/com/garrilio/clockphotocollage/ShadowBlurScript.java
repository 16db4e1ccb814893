/*
 * Replaces ScriptIntrinsicBlur's work with a blur done in Java on the bitmaps ShadowBlurAllocation
 * records. setInput and setRadius only store values, so setInput must come before forEach. forEach
 * then averages along rows and then along columns and writes the result into the output
 * allocation's bitmap, which must be the same size as the input's.
 */
package com.garrilio.clockphotocollage;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.ScriptIntrinsicBlur;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in for RenderScript's blur, which Robolectric accepts but never computes: forEach
 * box-blurs the input allocation's bitmap into the output's, across the rounded radius.
 */
@Implements(ScriptIntrinsicBlur.class)
public class ShadowBlurScript {

    private Allocation input;
    /**
     * Used when setRadius is never called.
     */
    private float radius = 5;

    @Implementation
    protected void setInput(Allocation input) {
        this.input = input;
    }

    @Implementation
    protected void setRadius(float radius) {
        this.radius = radius;
    }

    @Implementation
    protected void forEach(Allocation output) {
        Bitmap source = ShadowBlurAllocation.bitmapOf(input);
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        // Rounded to a whole pixel count: 2.4 gives 2, a window of 5 pixels.
        int r = Math.round(radius);
        // Each pass averages over 2r plus 1 pixels, so an r of 0 leaves the picture unchanged.
        pixels = pass(pass(pixels, width, height, r, true), width, height, r, false);
        ShadowBlurAllocation.bitmapOf(output).setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /** Averages each pixel with its neighbours within r along rows or along columns. */
    private static int[] pass(int[] source, int width, int height, int r, boolean alongRows) {
        int[] result = new int[source.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // One sum for each byte of the packed ARGB int: blue, green, red, then alpha.
                int[] sum = new int[4];
                int n = 0;
                for (int k = -r; k <= r; k++) {
                    int sx = alongRows ? x + k : x;
                    int sy = alongRows ? y : y + k;
                    // Neighbours outside the picture are left out, and n counts only those used;
                    // the pixel itself is always in range, so n is never zero. Example: with red
                    // 200 up to column 29 and 60 from column 30, r of 2 at column 28 averages four
                    // 200s and one 60, giving 172.
                    if (sx >= 0 && sy >= 0 && sx < width && sy < height) {
                        int color = source[sy * width + sx];
                        for (int channel = 0; channel < 4; channel++) {
                            sum[channel] += (color >>> (channel * 8)) & 255;
                        }
                        n++;
                    }
                }
                int color = 0;
                for (int channel = 0; channel < 4; channel++) {
                    // Integer division rounds each channel's average down.
                    color |= (sum[channel] / n) << (channel * 8);
                }
                result[y * width + x] = color;
            }
        }
        return result;
    }
}
