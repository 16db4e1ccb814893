/*
 * Checks the collage frame picker screen, whose four tabs each show one card of frames. TABS,
 * MARKS and CARDS line up by index, so entry i of each belongs to the same tab. assertOnlyTab
 * checks that only that tab's card and selection mark are visible and that the rest are GONE.
 * Tapping a frame records the chosen tab and frame in SelectCollageActivity's statics and starts
 * ImagePickerActivity.
 */
package com.garrilio.clockphotocollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.garrilio.clockphotocollage.pickimage.ImagePickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectCollageActivityTest {

    /**
     * Unselected tab buttons, clicked to switch tabs.
     */
    private static final int[] TABS = {R.id.one_not_select, R.id.two_not_select, R.id.three_not_select, R.id.four_not_select};
    /**
     * Selection marks, shown only on the current tab.
     */
    private static final int[] MARKS = {R.id.one_select, R.id.two_select, R.id.three_select, R.id.four_select};
    private static final int[] CARDS = {R.id.card1, R.id.card2, R.id.card3, R.id.card4};

    private SelectCollageActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(SelectCollageActivity.class).setup().get();
    }

    private void assertOnlyTab(int tab) {
        for (int i = 0; i < 4; i++) {
            int expected = i == tab ? View.VISIBLE : View.GONE;
            assertEquals("card " + (i + 1), expected, activity.findViewById(CARDS[i]).getVisibility());
            assertEquals("mark " + (i + 1), expected, activity.findViewById(MARKS[i]).getVisibility());
        }
    }

    @Test
    public void eachTabShowsItsOwnCardAndMarksOnlyItself() {
        // The first tab is selected on launch.
        assertOnlyTab(0);
        // The expanded grid lays out all six frames inside its scrolling card.
        assertEquals(6, ((GridView) activity.findViewById(R.id.grid_collage_1)).getChildCount());

        // The order 2, 1, 3, 0 leaves each tab from a different one and ends back on the first.
        for (int tab : new int[]{2, 1, 3, 0}) {
            activity.findViewById(TABS[tab]).performClick();
            assertOnlyTab(tab);
        }
    }

    @Test
    public void tappingAFrameOpensThePickerForThatFrame() {
        GridView first = activity.findViewById(R.id.grid_collage_1);
        // Position 0 of the first tab's grid gives Selectcollage 1 and CollageNumber one_1: the
        // tab number, then the frame's position plus one.
        first.performItemClick(null, 0, 0);
        assertEquals(1, SelectCollageActivity.Selectcollage);
        assertEquals("one_1", SelectCollageActivity.CollageNumber);
        assertEquals(ImagePickerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // After the first tab's pick, this screen stays open.
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.two_not_select).performClick();
        GridView second = activity.findViewById(R.id.grid_collage_2);
        // Position 2 on the second tab gives two_3.
        second.performItemClick(null, 2, 2);

        assertEquals(2, SelectCollageActivity.Selectcollage);
        assertEquals("two_3", SelectCollageActivity.CollageNumber);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), picker.getComponent().getClassName());
        // This time the screen closes as the picker opens.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backLeaves() {
        activity.findViewById(R.id.back_btn).performClick();

        assertTrue(activity.isFinishing());
    }
}
