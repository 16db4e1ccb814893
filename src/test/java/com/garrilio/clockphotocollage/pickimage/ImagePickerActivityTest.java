/*
 * Robolectric tests of the image picker's selection rules. Setup fills a fake media store with
 * three generated pictures, then opens the picker with the intent the collage chooser starts for a
 * two-photo frame. Each test taps grid cells and presses done or back. It then checks the toasts,
 * the check marks, the static ImagePickerActivity.mSelectedImages list, and whether the picker
 * started an activity or is finishing.
 */
package com.garrilio.clockphotocollage.pickimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.garrilio.clockphotocollage.CollageEditingActivity;
import com.garrilio.clockphotocollage.R;
import com.garrilio.clockphotocollage.SelectCollageActivity;
import com.garrilio.clockphotocollage.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerActivityTest {

    /** The host's media store, answering with the test's rows. */
    public static class MediaStoreRows extends ContentProvider {
        /**
         * Stays null until setup assigns it. query() returns this same cursor for every uri,
         * projection and selection, so any image query the picker makes sees exactly these rows.
         */
        Cursor rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private final String[] photos = new String[3];
    private ImagePickerActivity picker;
    private GridView grid;

    /** The device's three images, and the picker opened from a two-photo frame. */
    @Before
    public void openFromATwoPhotoFrame() throws Exception {
        MatrixCursor images = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            photos[i] = TestSupport.picture("image" + i + ".png", 40, 40, colours[i], colours[i]).getPath();
            images.addRow(new Object[]{photos[i]});
        }
        // Registering under MediaStore.AUTHORITY routes the picker's media queries to
        // MediaStoreRows. The rows must be in place before the picker is built at setup's last
        // step, or its grid would load from a null cursor.
        Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY).rows = images;

        // The picker is started with the intent captured from tapping the first two-photo frame,
        // so it receives the extras the app really sends.
        SelectCollageActivity select = Robolectric.buildActivity(SelectCollageActivity.class).setup().get();
        select.findViewById(R.id.two_not_select).performClick();
        ((GridView) select.findViewById(R.id.grid_collage_2)).performItemClick(null, 0, 0);
        Intent start = shadowOf(select).getNextStartedActivity();
        picker = Robolectric.buildActivity(ImagePickerActivity.class, start).setup().get();
        grid = picker.findViewById(R.id.image_grid);
    }

    /**
     * With no child view, the position doubles as the row id.
     */
    private void tap(int position) {
        grid.performItemClick(null, position, position);
    }

    @Test
    public void choosesAsManyAsTheFrameHoldsInTapOrder() throws Exception {
        assertEquals(3, grid.getCount());
        // Images 2 and 0 fill the two slots; the third tap, on image 1, is refused with the toast
        // below.
        tap(2);
        tap(0);
        tap(1);
        assertEquals("This frame holds 2 photos", ShadowToast.getTextOfLatestToast());
        TestSupport.settle();
        // Child 1 is image 1, the refused tap, so its mark stays hidden, while chosen image 0
        // shows one.
        View third = grid.getChildAt(1);
        assertEquals(View.GONE, third.findViewById(R.id.mark).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.mark).getVisibility());

        picker.findViewById(R.id.done).performClick();

        // The order is tap order (2 then 0), not grid order.
        assertEquals(Arrays.asList(Uri.parse(photos[2]), Uri.parse(photos[0])), ImagePickerActivity.mSelectedImages);
        // A Uri parsed from a bare path gives that path back through toString().
        assertEquals(photos[2], new File(ImagePickerActivity.mSelectedImages.get(0).toString()).getPath());
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(CollageEditingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void tappingAChosenImageAgainDropsIt() {
        // The second tap on image 0 frees its slot, so images 1 and 2 both fit and keep their tap
        // order.
        tap(0);
        tap(0);
        tap(1);
        tap(2);

        picker.findViewById(R.id.done).performClick();

        assertEquals(Arrays.asList(Uri.parse(photos[1]), Uri.parse(photos[2])), ImagePickerActivity.mSelectedImages);
    }

    @Test
    public void doneWithTooFewSaysHowManyAndStays() {
        // With one of two chosen, done refuses with a count toast, starts nothing and keeps the
        // picker open.
        tap(1);

        picker.findViewById(R.id.done).performClick();

        assertEquals("Choose 2 photos", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).getNextStartedActivity());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void backLeavesWithoutStartingAnything() {
        // Back finishes without setting up a collage editor.
        picker.findViewById(R.id.back_btn).performClick();

        assertTrue(picker.isFinishing());
        assertNull(shadowOf(picker).getNextStartedActivity());
    }
}
