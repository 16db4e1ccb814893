/*
 * Exercises the text entry screen, which returns typed text, a font path and a colour to its
 * caller. The preview TextView follows the EditText, the font grid sets the preview's typeface,
 * and the colour button opens a dialog with a ColorPickerView whose confirm button alone changes
 * the colour. Fonts are compared by drawing the same word in each typeface and matching pixels;
 * colours are compared by reading the picker's own drawing at the touched point. Done returns the
 * three values as the pass, fonts and color extras with RESULT_OK, unless the text is empty.
 */
package com.garrilio.clockphotocollage;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Text_screenActivityTest {

    private Text_screenActivity activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(Text_screenActivity.class, new Intent()).setup().get();
    }

    /** The pixels of a sample drawn in the typeface, to tell fonts apart. */
    private static int[] glyphs(Typeface typeface) {
        // Same size, text and position on every call, so two typefaces give equal arrays only if
        // they draw those glyphs alike.
        Bitmap bitmap = Bitmap.createBitmap(200, 50, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setTypeface(typeface);
        paint.setTextSize(36);
        new Canvas(bitmap).drawText("Hello", 4, 40, paint);
        int[] pixels = new int[200 * 50];
        bitmap.getPixels(pixels, 0, 200, 0, 0, 200, 50);
        return pixels;
    }

    private static ColorPickerView findPicker(View view) {
        // Searches the views depth first and returns the first ColorPickerView, or null if there
        // is none.
        if (view instanceof ColorPickerView) {
            return (ColorPickerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ColorPickerView found = findPicker(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void emptyTextGivesAToastAndNoResult() {
        activity.findViewById(R.id.done).performClick();

        // The message has to match exactly, trailing space included.
        assertEquals("please enter Text ", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void textFontAndColourComeBackAsTheResult() {
        ((EditText) activity.findViewById(R.id.text_h)).setText("Hello there");
        TextView preview = activity.findViewById(R.id.edited_text);
        // The preview updates as the text is set, with no other step.
        assertEquals("Hello there", preview.getText().toString());

        activity.findViewById(R.id.font_style).performClick();
        GridView fonts = activity.findViewById(R.id.fontstyle);
        assertEquals(View.VISIBLE, fonts.getVisibility());
        assertEquals(12, fonts.getCount());
        // Each sample in the grid is drawn in the font that tapping it applies.
        for (int position = 0; position < 12; position++) {
            fonts.performItemClick(null, position, position);
            // A fresh view from the adapter, so its typeface is the one the grid shows at that
            // position.
            TextView sample = (TextView) fonts.getAdapter().getView(position, null, fonts);
            assertArrayEquals("font " + position, glyphs(sample.getTypeface()), glyphs(preview.getTypeface()));
        }
        // Font 3 is the one the result must name.
        fonts.performItemClick(null, 3, 3);

        activity.findViewById(R.id.color_p).performClick();
        // Idles so the dialog is shown and laid out before its picker is searched for and drawn.
        shadowOf(getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ColorPickerView picker = findPicker(dialog.getWindow().getDecorView());
        // Captured before the touch, so the expected colour comes from the picker's own drawing.
        Bitmap palette = TestSupport.draw(picker);
        int x = picker.getWidth() * 2 / 12 + 3;
        int y = picker.getHeight() / 4 + 3;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same spot make a tap that picks the colour under it.
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // The colour the palette drew at the tapped point must become the preview's text colour.
        int picked = palette.getPixel(x, y);
        assertEquals(picked, preview.getCurrentTextColor());

        // Another colour touched and then cancelled is neither shown nor returned.
        activity.findViewById(R.id.color_p).performClick();
        shadowOf(getMainLooper()).idle();
        AlertDialog cancelled = ShadowAlertDialog.getLatestAlertDialog();
        ColorPickerView other = findPicker(cancelled.getWindow().getDecorView());
        // Half the picker's width further right, so a different spot is touched.
        other.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x + other.getWidth() / 2, y, 0));
        other.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x + other.getWidth() / 2, y, 0));
        cancelled.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Cancelling keeps the earlier pick.
        assertEquals(picked, preview.getCurrentTextColor());

        activity.findViewById(R.id.done).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Hello there", result.getStringExtra("pass"));
        // Position 3 of the font grid returns this asset path.
        assertEquals("fonts/At Most Sphere.ttf", result.getStringExtra("fonts"));
        // 0 is getIntExtra's fallback if the color extra were missing.
        assertEquals(picked, result.getIntExtra("color", 0));
    }

    @Test
    public void backAsksBeforeLeaving() {
        // Back opens a confirm dialog instead of closing at once.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Declining keeps the screen open.
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Confirming closes it.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeLeaves() {
        // Close finishes the screen at once, with no dialog.
        activity.findViewById(R.id.close).performClick();

        assertTrue(activity.isFinishing());
    }
}
