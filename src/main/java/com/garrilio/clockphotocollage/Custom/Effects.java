/*
 * Builds each effect as an Android ColorMatrix from a few helpers (saturation, per-channel scale,
 * a shared scale-and-offset, and hue rotation) and sets it on the view through apply. Combined
 * effects chain two matrices with then, which runs the first and then the second. Every public
 * method is static and works only on the view passed in.
 */
package com.garrilio.clockphotocollage.Custom;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * Colour effects for the photo editor, each a colour filter on the image view, so what the view
 * draws (and the editor saves) carries the effect. applyEffectNone takes it off again.
 */
public class Effects {

    /**
     * setColorFilter replaces any filter already on the view, so effects never stack: a new effect
     * always starts from the plain photo.
     */
    private static void apply(ImageView imageView, ColorMatrix matrix) {
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    private static ColorMatrix saturation(float saturation) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        return matrix;
    }

    private static ColorMatrix scale(float red, float green, float blue) {
        ColorMatrix matrix = new ColorMatrix();
        // Alpha keeps a scale of 1, so transparency is never changed.
        matrix.setScale(red, green, blue, 1);
        return matrix;
    }

    /** Multiplies each channel by the scale and adds the offset, which is 0 to 255. */
    private static ColorMatrix linear(float scale, float offset) {
        // The contrast effects pick the offset so mid-grey stays put: linear(1.5, -64) maps 128 to
        // 1.5 × 128 − 64 = 128, while 200 goes to 236.
        return new ColorMatrix(new float[]{
                scale, 0, 0, 0, offset,
                0, scale, 0, 0, offset,
                0, 0, scale, 0, offset,
                0, 0, 0, 1, 0});
    }

    /** Turns the hues around the colour wheel by the given degrees. */
    private static ColorMatrix hue(float degrees) {
        ColorMatrix matrix = new ColorMatrix();
        // This is a rotation about the grey axis. With c = cos and s = sin, the diagonal is c + (1
        // − c)/3 and the off-diagonals are (1 − c)/3 ∓ s/√3. Each row sums to 1, so greys pass
        // through unchanged. For 180°, a = −1/3 and b = c = 2/3, so pure red (255, 0, 0) becomes
        // (−85 clamped to 0, 170, 170).
        double angle = Math.toRadians(degrees);
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        float third = 1f / 3;
        float root = (float) Math.sqrt(third);
        float a = cos + (1 - cos) * third;
        float b = third * (1 - cos) - root * sin;
        float c = third * (1 - cos) + root * sin;
        matrix.set(new float[]{
                a, b, c, 0, 0,
                c, a, b, 0, 0,
                b, c, a, 0, 0,
                0, 0, 0, 1, 0});
        return matrix;
    }

    private static ColorMatrix sepia() {
        // The photo is made grey first, and then the scale tints it: a grey of 200 becomes (200,
        // 170, 130).
        ColorMatrix matrix = saturation(0);
        matrix.postConcat(scale(1f, 0.85f, 0.65f));
        return matrix;
    }

    private static ColorMatrix then(ColorMatrix first, ColorMatrix second) {
        // postConcat changes first in place and then returns it, so callers must pass fresh
        // matrices, as every caller here does.
        first.postConcat(second);
        return first;
    }

    public static void applyEffectNone(ImageView imageView) {
        imageView.clearColorFilter();
    }

    /** Black and white. */
    public static void applyEffect1(ImageView imageView) {
        apply(imageView, saturation(0));
    }

    /**
     * Sepia, built from grey plus a warm scale.
     */
    public static void applyEffect2(ImageView imageView) {
        apply(imageView, sepia());
    }

    /** Negative. */
    public static void applyEffect3(ImageView imageView) {
        // Each channel becomes 255 − value, so 200 turns into 55.
        apply(imageView, linear(-1, 255));
    }

    /** Vivid. */
    public static void applyEffect4(ImageView imageView) {
        apply(imageView, saturation(2));
    }

    /** Faded colours. */
    public static void applyEffect5(ImageView imageView) {
        apply(imageView, saturation(0.4f));
    }

    /** Brighter. */
    public static void applyEffect6(ImageView imageView) {
        // Adds 50 to every channel and clamps at 255, so 230 becomes 255.
        apply(imageView, linear(1, 50));
    }

    /** Darker. */
    public static void applyEffect7(ImageView imageView) {
        apply(imageView, linear(0.65f, 0));
    }

    /** More contrast. */
    public static void applyEffect8(ImageView imageView) {
        apply(imageView, linear(1.5f, -64));
    }

    /** Less contrast. */
    public static void applyEffect9(ImageView imageView) {
        // 0.6 × 128 + 51 ≈ 128, so mid-grey stays put while black lifts to 51 and white drops to
        // 0.6 × 255 + 51 = 204.
        apply(imageView, linear(0.6f, 51));
    }

    /** Red tint. */
    public static void applyEffect10(ImageView imageView) {
        apply(imageView, scale(1.3f, 0.8f, 0.8f));
    }

    /** Green tint. */
    public static void applyEffect11(ImageView imageView) {
        apply(imageView, scale(0.8f, 1.3f, 0.8f));
    }

    /** Blue tint. */
    public static void applyEffect12(ImageView imageView) {
        apply(imageView, scale(0.8f, 0.8f, 1.3f));
    }

    /** Warm. */
    public static void applyEffect13(ImageView imageView) {
        apply(imageView, scale(1.15f, 1.05f, 0.8f));
    }

    /** Cool. */
    public static void applyEffect14(ImageView imageView) {
        apply(imageView, scale(0.85f, 1f, 1.2f));
    }

    /**
     * Hue turns of 60, 120 and 180 degrees; greys are unchanged by all three.
     */
    public static void applyEffect15(ImageView imageView) {
        apply(imageView, hue(60));
    }

    public static void applyEffect16(ImageView imageView) {
        apply(imageView, hue(120));
    }

    public static void applyEffect17(ImageView imageView) {
        apply(imageView, hue(180));
    }

    /** Swaps red and blue. */
    public static void applyEffect18(ImageView imageView) {
        apply(imageView, new ColorMatrix(new float[]{
                0, 0, 1, 0, 0,
                0, 1, 0, 0, 0,
                1, 0, 0, 0, 0,
                0, 0, 0, 1, 0}));
    }

    /** Hard black and white. */
    public static void applyEffect19(ImageView imageView) {
        // The photo is made grey, then contrast is doubled around 128: 64 becomes 0, and 192
        // reaches 256, which clamps to 255.
        apply(imageView, then(saturation(0), linear(2, -128)));
    }

    /** Purple tint. */
    public static void applyEffect20(ImageView imageView) {
        apply(imageView, scale(1.15f, 0.75f, 1.2f));
    }

    /** Old photo: sepia with less contrast. */
    public static void applyEffect21(ImageView imageView) {
        // A grey of 200 is sepia-toned to (200, 170, 130), then softened to (180, 159, 131).
        apply(imageView, then(sepia(), linear(0.7f, 40)));
    }

    /** Golden: vivid and warm. */
    public static void applyEffect22(ImageView imageView) {
        apply(imageView, then(saturation(1.5f), scale(1.2f, 1.1f, 0.7f)));
    }
}
