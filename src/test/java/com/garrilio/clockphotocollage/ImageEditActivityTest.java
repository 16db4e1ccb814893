/*
 * Drives the photo editing screen in Robolectric the way a collage frame opens it. Each test
 * writes a 60 by 30 two-colour PNG, points CollageEditingActivity's static selectedUri at it and
 * clears isChanged before building the activity, then clicks its buttons and reads back pixels.
 * Colours are checked either on the shown bitmap itself or on what a view draws, sampled 40 pixels
 * either side of its centre so that each sample lands in one half of the photo. Saving runs on
 * save_task, so the saving tests wait on it and then idle the main looper before reading the
 * shared statics and the activity's result.
 */
package com.garrilio.clockphotocollage;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.garrilio.clockphotocollage.Custom.Glob;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ImageEditActivityTest {

    /**
     * Integer.toHexString gives ffc86432 for this colour: full alpha, then 200, 100 and 50 as c8,
     * 64 and 32.
     */
    private static final int LEFT = Color.rgb(200, 100, 50);
    /**
     * In hex this is ff3c78b4, and it differs from the left colour in every channel.
     */
    private static final int RIGHT = Color.rgb(60, 120, 180);
    /**
     * The pair drawnColoursOf returns for the unedited photo: the left sample, then the right.
     */
    private static final String AS_LOADED = "ffc86432/ff3c78b4";
    /**
     * The same two colours swapped, as a mirrored photo draws them.
     */
    private static final String MIRRORED = "ff3c78b4/ffc86432";

    private ImageEditActivity activity;
    private ImageView picture;

    @Before
    public void openPhotoAsAFrameDoes() throws Exception {
        File photo = TestSupport.picture("photo.png", 60, 30, LEFT, RIGHT);
        // Set before the activity is built, so the photo path is in place when it starts.
        CollageEditingActivity.selectedUri = Uri.parse(photo.getPath());
        // Cleared so that later assertions see only what this activity sets; the failed-save test
        // needs it to stay false.
        CollageEditingActivity.isChanged = false;
        activity = Robolectric.buildActivity(ImageEditActivity.class).setup().get();
        // shown() casts this view's drawable to BitmapDrawable, so it throws if the view holds any
        // other kind of drawable.
        picture = activity.findViewById(R.id.iv_showimage);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private Bitmap shown() {
        return ((BitmapDrawable) picture.getDrawable()).getBitmap();
    }

    private String drawnColours() {
        return drawnColoursOf(picture);
    }

    @Test
    public void everyEffectGivesItsOwnColoursAndOriginalRestoresThem() {
        String original = drawnColours();
        assertEquals(AS_LOADED, original);
        // Opening the effects strip makes HL_Effact visible before any effect is chosen.
        click(R.id.iv_effact);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.HL_Effact).getVisibility());

        click(R.id.ef1);
        Bitmap drawn = TestSupport.draw(picture);
        // A point 40 pixels left of the centre falls in the photo's left half; equal red, green
        // and blue there means effect 1 turned it grey.
        int grey = drawn.getPixel(drawn.getWidth() / 2 - 40, drawn.getHeight() / 2);
        assertEquals(Color.red(grey), Color.green(grey));
        assertEquals(Color.green(grey), Color.blue(grey));

        Set<String> results = new HashSet<>();
        results.add(original);
        // Clicks ef1 to ef22, found by resource name. The set reaches 23 entries only if every
        // effect gives a pair unlike every other effect and unlike the original.
        for (int effect = 1; effect <= 22; effect++) {
            click(activity.getResources().getIdentifier("ef" + effect, "id", activity.getPackageName()));
            results.add(drawnColours());
        }
        assertEquals(23, results.size());

        // Even after 22 effects in a row, ef_original has to bring back the loaded colours.
        click(R.id.ef_original);
        assertEquals(original, drawnColours());
    }

    @Test
    public void blurSliderSoftensTheEdgeBetweenTheHalves() {
        click(R.id.iv_Blur);
        SeekBar slider = activity.findViewById(R.id.blurseekBar);
        assertEquals(View.VISIBLE, slider.getVisibility());
        assertEquals(25, slider.getMax());

        // Moving the slider alone applies the blur; nothing else is clicked.
        slider.setProgress(10);

        // Column 28 is two pixels left of the edge at column 30. A red value between the halves'
        // 200 and 60 shows the two colours were mixed.
        int edge = shown().getPixel(28, 15);
        assertTrue(Color.red(edge) < 200 && Color.red(edge) > 60);
        // Column 5 lies far enough from the edge to keep the exact left colour.
        assertEquals(LEFT, shown().getPixel(5, 15));
    }

    @Test
    public void rotateTurnsAWidePictureTall() {
        click(R.id.iv_Rotate);

        // A 60 by 30 photo becomes 30 wide and 60 tall.
        assertEquals(30, shown().getWidth());
        assertEquals(60, shown().getHeight());
        // Turned a quarter clockwise: the left half is now on top.
        assertEquals(LEFT, shown().getPixel(15, 5));
        assertEquals(RIGHT, shown().getPixel(15, 55));
        // No blur was asked for, so the edge between the halves stays sharp.
        assertEquals(LEFT, shown().getPixel(15, 29));
    }

    @Test
    public void flipMirrorsThePicture() {
        click(R.id.iv_Flip);

        // Read from MainFrame's drawing, not from the bitmap: the swapped halves only have to
        // appear on screen.
        assertEquals(MIRRORED, drawnColoursOf(activity.findViewById(R.id.MainFrame)));
        // A second flip returns to the loaded order.
        click(R.id.iv_Flip);
        assertEquals(AS_LOADED, drawnColoursOf(activity.findViewById(R.id.MainFrame)));
    }

    /** The colours the view draws at the middle of the photo's left and right halves. */
    private static String drawnColoursOf(View view) {
        Bitmap drawn = TestSupport.draw(view);
        int y = drawn.getHeight() / 2;
        // Every opaque colour starts with ff, so each hex string here is a full eight digits and
        // the pairs compare reliably.
        return Integer.toHexString(drawn.getPixel(drawn.getWidth() / 2 - 40, y)) + "/"
                + Integer.toHexString(drawn.getPixel(drawn.getWidth() / 2 + 40, y));
    }

    @Test
    public void galleryReplacesThePicture() throws Exception {
        click(R.id.iv_Gallary);
        // Gallery starts an ACTION_PICK activity for a result; its answer is fed back through the
        // shadow.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        File other = TestSupport.picture("other.png", 20, 40, Color.GREEN, Color.GREEN);
        // Answers the pick with a 20 by 40 all-green file, as if the user had chosen it.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(other)));

        // The new photo's own size replaces the old 60 by 30.
        assertEquals(20, shown().getWidth());
        assertEquals(Color.GREEN, shown().getPixel(10, 20));
    }

    @Test
    public void doneSavesThePhotoTurnedTintedAndSoftened() throws Exception {
        click(R.id.iv_effact);
        click(R.id.ef10);
        click(R.id.iv_Rotate);
        click(R.id.iv_Blur);
        ((SeekBar) activity.findViewById(R.id.blurseekBar)).setProgress(3);
        click(R.id.ic_done);
        // Waits up to 10 seconds for the background save, then idles the main looper so that its
        // follow-up work on the main thread runs.
        activity.save_task.get(10, TimeUnit.SECONDS);
        shadowOf(getMainLooper()).idle();

        // selectedUri now holds the saved file's path as a plain string, so File can open it
        // directly.
        File saved = new File(CollageEditingActivity.selectedUri.toString());
        assertEquals("GridEdit_" + CollageEditingActivity.count + ".jpeg", saved.getName());
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        // A turned 60 by 30 photo has a height twice its width; the 0.05 tolerance allows the JPEG
        // to be scaled.
        assertEquals(2.0, (double) jpeg.getHeight() / jpeg.getWidth(), 0.05);
        // The red tint: the top (left) half was 200, 100, 50.
        int top = jpeg.getPixel(jpeg.getWidth() / 2, jpeg.getHeight() / 4);
        assertTrue(Color.red(top) > 245 && Color.green(top) < 90);
        // Softened: two source pixels above the edge already mixes both halves.
        int nearEdge = jpeg.getPixel(jpeg.getWidth() / 2, jpeg.getHeight() * 28 / 60);
        assertTrue(Color.red(nearEdge) < 235 && Color.red(nearEdge) > 90);
        // A successful save marks the collage as changed and hands back RESULT_OK.
        assertTrue(CollageEditingActivity.isChanged);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedWriteHandsNothingBack() throws Exception {
        // A file stands where the pictures' folder should be, so the photo cannot be written.
        File folder = new File(Environment.getExternalStorageDirectory(), Glob.Clock_Callage_save);
        // mkdirs creates the folder. createNewFile must return true, which shows the blocking file
        // was newly made.
        folder.mkdirs();
        assertTrue(new File(folder, Glob.Image_Save).createNewFile());
        // Kept so the test can show that a failed save leaves the shared path untouched.
        Uri photo = CollageEditingActivity.selectedUri;
        click(R.id.ic_done);
        activity.save_task.get(10, TimeUnit.SECONDS);
        shadowOf(getMainLooper()).idle();

        assertEquals(photo, CollageEditingActivity.selectedUri);
        assertFalse(CollageEditingActivity.isChanged);
        // A failed save ends with RESULT_CANCELED and no change marked.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
