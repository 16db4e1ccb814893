/*
 * Runs the live wallpaper's engine against a fake surface and checks the pixels it paints. store
 * writes a collage and a frame number under the same preference keys the save screen fills.
 * startEngine creates the engine, attaches the ScreenHolder and makes it visible, and each
 * lockCanvas counts one frame painted onto a 160 by 160 bitmap. The tests then step the main
 * looper to see which frames follow: one more about a second later while visible, and none while
 * hidden or after onDestroy.
 */
package com.garrilio.clockphotocollage;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.service.wallpaper.WallpaperService;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperServiceTest {

    /**
     * A colour unlike the clock's white, so every pixel outside the clock can be matched exactly.
     */
    private static final int PICTURE = Color.rgb(40, 140, 60);

    /** The host's surface gives no canvas: this one draws on a 160 by 160 screen. */
    static class ScreenHolder extends ShadowSurfaceView.FakeSurfaceHolder {
        /**
         * Every frame paints onto this one bitmap, so it holds the latest frame.
         */
        final Bitmap screen = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
        /**
         * Counts lockCanvas calls, one per frame drawn.
         */
        int frames;

        @Override
        public Canvas lockCanvas() {
            frames++;
            return new Canvas(screen);
        }
    }

    private ScreenHolder holder = new ScreenHolder();

    private WallpaperService.Engine startEngine() {
        // setupService creates the service; its engine needs the holder before it is made visible.
        WallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        engine.onCreate(holder);
        // Becoming visible draws the first frame at once: the tests see one frame before any
        // looper time passes.
        engine.onVisibilityChanged(true);
        return engine;
    }

    private static void store(int frameno) {
        Context context = RuntimeEnvironment.getApplication();
        // A 320 by 320 collage, as the collage screen saves it at this density.
        Bitmap picture = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        picture.eraseColor(PICTURE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The same Base64 PNG form that ImageSaveFinalActivityTest reads back from GLITTER_NAME.
        PreferencesValue.setSelectItemName("GLITTER_NAME", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT), context);
        PreferencesValue.setSelectInt("GLITTER_POSITION", frameno, context);
    }

    private int[] pixels(int left, int top, int size) {
        int[] pixels = new int[size * size];
        // Copies a size by size square of the screen, with a row stride of size, so frames can be
        // compared.
        holder.screen.getPixels(pixels, 0, size, left, top, size, size);
        return pixels;
    }

    @Test
    public void drawsTheCollageWithATickingClockWhereItsFramePutsIt() throws Exception {
        // Frame 12 puts its 100dp clock at the top left, 12dp in; on a screen half the picture's
        // size that is 50 pixels from 6, 6.
        store(12);
        startEngine();

        int white = 0;
        for (int y = 0; y < 160; y++) {
            for (int x = 0; x < 160; x++) {
                int pixel = holder.screen.getPixel(x, y);
                // The clock's square, 50 pixels from 6, 6, so x and y run from 6 to 55.
                boolean inClock = x >= 6 && x < 56 && y >= 6 && y < 56;
                if (!inClock) {
                    assertEquals("at " + x + "," + y, PICTURE, pixel);
                } else if (pixel == Color.WHITE) {
                    white++;
                }
            }
        }
        // More than 1000 of the square's 2500 pixels being white shows a clock was drawn there.
        assertTrue(white > 1000);

        int[] before = pixels(6, 6, 50);
        // Real time has to pass as well as looper time: the sleep lets the wall clock move on by a
        // second, so the next frame's clock differs.
        Thread.sleep(1100);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Exactly one more frame in the second of looper time.
        assertEquals(2, holder.frames);
        assertNotEquals(Arrays.toString(before), Arrays.toString(pixels(6, 6, 50)));
    }

    @Test
    public void withNothingStoredDrawsAPlainBackground() {
        startEngine();

        // With no stored picture, the screen is black at both points, near the top left and at the
        // centre.
        assertEquals(Color.BLACK, holder.screen.getPixel(31, 31));
        assertEquals(Color.BLACK, holder.screen.getPixel(80, 80));
    }

    @Test
    public void stopsDrawingWhenHiddenOrDestroyed() {
        store(11);
        WallpaperService.Engine engine = startEngine();
        // While hidden, three seconds of looper time bring no frame after the first.
        engine.onVisibilityChanged(false);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, holder.frames);

        // Shown again, the engine draws once more; after onDestroy, three more seconds add
        // nothing.
        engine.onVisibilityChanged(true);
        engine.onDestroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(2, holder.frames);
    }
}
