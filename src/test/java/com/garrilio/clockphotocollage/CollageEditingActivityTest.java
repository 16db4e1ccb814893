/*
 * Robolectric tests that open CollageEditingActivity on frame three_2 with three photos told apart
 * by colour, and check what is shown through pixels. They cover the frame number, the clock,
 * editing one slot through ImageEditActivity, swapping slots by drag and drop in every two- to
 * four-photo frame, the caption result, and the saved JPEG. The static state that the screens
 * share, mSelectedImages and CollageNumber, is set afresh before each screen is built.
 */
package com.garrilio.clockphotocollage;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.DragEvent;
import android.view.View;
import android.widget.TextView;

import com.garrilio.clockphotocollage.fragment.Collage_3_2;
import com.garrilio.clockphotocollage.pickimage.ImagePickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CollageEditingActivityTest {

    /**
     * Red, green and blue are far apart, so a centre pixel, or a JPEG pixel after some loss, still
     * shows which photo it came from.
     */
    private static final int[] COLOURS = {Color.rgb(220, 40, 40), Color.rgb(40, 200, 60), Color.rgb(40, 60, 220)};

    private final Uri[] photos = new Uri[3];
    private CollageEditingActivity activity;
    private Collage_3_2 frame;

    /** Frame "three_2" with three picked photos, as the picker leaves them. */
    @Before
    public void openFrame() throws Exception {
        ImagePickerActivity.mSelectedImages.clear();
        for (int i = 0; i < 3; i++) {
            // The list holds plain file paths as Uris, in the same form that the picker's done
            // leaves them.
            photos[i] = Uri.parse(TestSupport.picture("photo" + i + ".png", 60, 60, COLOURS[i], COLOURS[i]).getPath());
            ImagePickerActivity.mSelectedImages.add(photos[i]);
        }
        // Set before the activity is built, because onCreate reads it to choose the fragment.
        SelectCollageActivity.CollageNumber = "three_2";
        activity = Robolectric.buildActivity(CollageEditingActivity.class).setup().get();
        frame = (Collage_3_2) activity.getFragmentManager().findFragmentById(R.id.collage_frame);
        TestSupport.settle();
    }

    private static int centre(View view) {
        Bitmap drawn = TestSupport.draw(view);
        return drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2);
    }

    /** The host runs no drag: the drop carries what a long press hands to startDrag. */
    private static void drop(Fragment frame, View dragged, View onto) throws ClassNotFoundException {
        // PassObject's constructor takes the frame first and then the dragged view, so the frame
        // is passed as the first argument.
        Object passed = ReflectionHelpers.callConstructor(Class.forName(frame.getClass().getName() + "$PassObject"),
                ReflectionHelpers.ClassParameter.from(frame.getClass(), frame),
                ReflectionHelpers.ClassParameter.from(View.class, dragged));
        onto.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setLocalState(passed).build());
    }

    @Test
    public void showsTheChosenFrameWithThePhotosAndItsClock() {
        assertNotNull(frame);
        // Tab three times ten, plus cell 2.
        assertEquals(32, AppHelper.frameno);
        assertEquals(COLOURS[0], centre(frame.iv_Image1));
        assertEquals(COLOURS[1], centre(frame.iv_Image2));
        assertEquals(COLOURS[2], centre(frame.iv_Image3));
        View clock = activity.findViewById(R.id.analog_clock);
        // The dial beyond the hands' reach, half-way between two hour marks: white at any time.
        int offset = Math.round(clock.getWidth() / 2f * 0.88f * 0.7071f);
        assertEquals(Color.WHITE, TestSupport.draw(clock).getPixel(clock.getWidth() / 2 + offset, clock.getHeight() / 2 - offset));
    }

    @Test
    public void anEditedPhotoReplacesItsSlot() throws Exception {
        frame.iv_Image2.performClick();
        assertEquals("img2", CollageEditingActivity.SelectedImg);
        // Clicking a slot records which slot it is and starts the editor for a result.
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImageEditActivity.class.getName(), edit.intent.getComponent().getClassName());

        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, edit.intent).setup().get();
        editor.findViewById(R.id.iv_effact).performClick();
        editor.findViewById(R.id.ef3).performClick();
        editor.findViewById(R.id.ic_done).performClick();
        // Waits for the editor's save task to finish, then idles the main looper so that anything
        // the save posted there runs before the result is read.
        editor.save_task.get(10, TimeUnit.SECONDS);
        shadowOf(getMainLooper()).idle();
        // Hands the editor's result code and intent back to the collage screen directly.
        shadowOf(activity).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        Uri edited = ImagePickerActivity.mSelectedImages.get(1);
        // The edit goes into the list at the slot's index, 1 for img2, and the file is named after
        // the editor's counter.
        assertTrue(edited.toString().endsWith("GridEdit_" + CollageEditingActivity.count + ".jpeg"));
        assertEquals(edited, frame.iv_Image2.getTag());
        // The negative of the green photo.
        int shown = centre(frame.iv_Image2);
        // Negating green (40, 200, 60) gives (215, 55, 195), hence red above 200 and green below
        // 70.
        assertTrue(Color.red(shown) > 200 && Color.green(shown) < 70);
        assertEquals(COLOURS[0], centre(frame.iv_Image1));
    }

    @Test
    public void droppingOnePhotoOnAnotherSwapsThem() throws Exception {
        // performLongClick returns true only when a long-click listener handled the press, and
        // that listener starts the drag.
        assertTrue(frame.iv_Image1.performLongClick());
        drop(frame, frame.iv_Image1, frame.iv_Image3);

        assertEquals(COLOURS[2], centre(frame.iv_Image1));
        assertEquals(COLOURS[0], centre(frame.iv_Image3));
        frame.iv_Image1.performClick();
        // After the swap, clicking slot 1 hands the editor photos[2], so the slot's photo moved
        // along with its pixels.
        assertEquals(photos[2], CollageEditingActivity.selectedUri);
    }

    @Test
    public void everyFrameSwapsThePickedListWithThePhotos() throws Exception {
        String[] tabs = {"two", "three", "four"};
        for (int tab = 0; tab < tabs.length; tab++) {
            for (int number = 1; number <= 6; number++) {
                ImagePickerActivity.mSelectedImages.clear();
                // A fourth Uri, built from photos[0] with its path replaced by photo3.png, fills
                // the fourth slot of four-photo frames.
                ImagePickerActivity.mSelectedImages.addAll(Arrays.asList(photos[0], photos[1], photos[2], photos[0].buildUpon().path("photo3.png").build()));
                SelectCollageActivity.CollageNumber = tabs[tab] + "_" + number;
                CollageEditingActivity screen = Robolectric.buildActivity(CollageEditingActivity.class).setup().get();
                // Frames two_1 to four_6, eighteen in all, each drop slot 1 onto slot 2.
                drop(screen.getFragmentManager().findFragmentById(R.id.collage_frame), screen.findViewById(R.id.iv_Image1), screen.findViewById(R.id.iv_Image2));

                // A later edit of a slot writes to the slot's index, so the list follows the swap.
                assertEquals(SelectCollageActivity.CollageNumber, Arrays.asList(photos[1], photos[0]), ImagePickerActivity.mSelectedImages.subList(0, 2));
            }
        }
    }

    @Test
    public void aCaptionGoesOverTheCollageUnlessCancelled() {
        activity.findViewById(R.id.text_btn).performClick();
        ShadowActivity.IntentForResult text = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Text_screenActivity.class.getName(), text.intent.getComponent().getClassName());
        TextView caption = activity.findViewById(R.id.caption);

        // A cancelled result with no data must leave the caption hidden, as the layout has it.
        shadowOf(activity).receiveResult(text.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, caption.getVisibility());

        // fonts is an asset path that the screen passes straight to createFromAsset.
        Intent result = new Intent().putExtra("pass", "Summer").putExtra("color", Color.MAGENTA).putExtra("fonts", "fonts/Fonty.ttf");
        shadowOf(activity).receiveResult(text.intent, Activity.RESULT_OK, result);
        assertEquals(View.VISIBLE, caption.getVisibility());
        assertEquals("Summer", caption.getText().toString());
        assertEquals(Color.MAGENTA, caption.getCurrentTextColor());
    }

    @Test
    public void saveWritesTheCollageAndOpensTheFinalScreen() {
        View area = activity.findViewById(R.id.collage_area);
        // Saving runs within the click, so the next started activity is already recorded when this
        // returns.
        activity.findViewById(R.id.save_btn).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageSaveFinalActivity.class.getName(), next.getComponent().getClassName());
        File saved = new File(next.getStringExtra("imageresult"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        // The bitmap is made at the collage area's size, so the JPEG must have the same width and
        // height.
        assertEquals(area.getWidth(), jpeg.getWidth());
        assertEquals(area.getHeight(), jpeg.getHeight());
        int[] at = new int[2];
        int[] origin = new int[2];
        frame.iv_Image3.getLocationInWindow(at);
        area.getLocationInWindow(origin);
        // Samples five pixels inside iv_Image3's top-left corner, in the area's coordinates. The
        // wide bounds allow for JPEG loss on blue (40, 60, 220).
        int pixel = jpeg.getPixel(at[0] - origin[0] + 5, at[1] - origin[1] + 5);
        assertTrue(Color.blue(pixel) > 190 && Color.red(pixel) < 80);
    }
}
