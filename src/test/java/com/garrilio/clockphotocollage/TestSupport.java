package com.garrilio.clockphotocollage;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * Pictures for the tests and a settled main looper.
 */
public class TestSupport {

    /** Writes a PNG whose left half is one colour and right half another, under external storage. */
    public static File picture(String name, int width, int height, int left, int right) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(left);
        // The right colour starts at column width / 2: 60 wide gives columns 30 to 59, and 5 wide
        // gives the right colour 3 of the 5 columns.
        for (int x = width / 2; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, right);
            }
        }
        // Writing the same name again replaces the earlier file.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** What the view draws, at its size. */
    public static Bitmap draw(View view) {
        // The view must already be laid out. A width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Runs the main looper for a while, giving image loads on other threads time to deliver. */
    public static void settle() throws InterruptedException {
        // Ten rounds advance the looper clock 3 seconds in total, while about 0.3 seconds of real
        // sleep lets background threads post their results.
        for (int i = 0; i < 10; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
            Thread.sleep(30);
        }
    }
}
