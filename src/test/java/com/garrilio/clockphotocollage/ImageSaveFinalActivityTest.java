/*
 * Covers the screen shown after a collage is saved. It receives the saved file's path in the
 * imageresult extra and offers wallpaper, share and home. Each test first builds a
 * SelectCollageActivity so that its closing can be checked alongside this screen's. Setting a
 * wallpaper goes through a confirm dialog. wallpaper_task then stores the picture and the frame
 * number in preferences under GLITTER_NAME and GLITTER_POSITION before the live-wallpaper chooser
 * is started.
 */
package com.garrilio.clockphotocollage;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ImageSaveFinalActivityTest {

    private File collage;
    private SelectCollageActivity selectScreen;
    private ImageSaveFinalActivity activity;

    @Before
    public void openSavedCollage() throws Exception {
        // An 80 by 60 red and yellow PNG; the stored wallpaper must come back at exactly this
        // size.
        collage = TestSupport.picture("collage.png", 80, 60, Color.RED, Color.YELLOW);
        // Built only so the tests can see this earlier screen being closed too.
        selectScreen = Robolectric.buildActivity(SelectCollageActivity.class).setup().get();
        // The frame number that must end up in GLITTER_POSITION.
        AppHelper.frameno = 23;
        Intent intent = new Intent().putExtra("imageresult", collage.getPath());
        activity = Robolectric.buildActivity(ImageSaveFinalActivity.class, intent).setup().get();
    }

    private AlertDialog askWallpaper() {
        activity.findViewById(R.id.wallpaper).performClick();
        // Returns the most recent dialog Robolectric recorded, which is the one the click just
        // opened.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void setAsWallpaperAsksThenStoresThePictureAndOpensTheChooser() throws Exception {
        Context context = activity;
        AlertDialog dialog = askWallpaper();
        // Declining comes first: the dialog closes, nothing is stored and no activity starts.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(PreferencesValue.getSelectItemName("GLITTER_NAME", context));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Accepting runs the store on wallpaper_task. The looper is idled before and after waiting
        // on the task, so main-thread work on both sides of it runs, including starting the
        // chooser.
        askWallpaper().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        activity.wallpaper_task.get(10, TimeUnit.SECONDS);
        shadowOf(getMainLooper()).idle();

        // The picture is kept as Base64 text of encoded image bytes; decoding it must give back
        // the original 80 by 60 size.
        byte[] png = Base64.decode(PreferencesValue.getSelectItemName("GLITTER_NAME", context), Base64.DEFAULT);
        Bitmap stored = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(80, stored.getWidth());
        assertEquals(60, stored.getHeight());
        assertEquals(23, PreferencesValue.getSelectInt("GLITTER_POSITION", context));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser targets this app's LiveWallpaperService directly.
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(activity, LiveWallpaperService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // Both screens close once the chooser has been started.
        assertTrue(activity.isFinishing());
        assertTrue(selectScreen.isFinishing());
    }

    @Test
    public void shareOffersTheImageFile() {
        activity.findViewById(R.id.share).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(collage), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void homeClosesThisAndTheSelectScreen() {
        // Home closes the select screen as well as this one.
        activity.findViewById(R.id.Home).performClick();

        assertTrue(activity.isFinishing());
        assertTrue(selectScreen.isFinishing());
    }
}
