/*
 * Fills a two-slot collage layout with the picker's photos beside an analog clock, and supports
 * editing and swapping them. onCreateView inflates fragment_collage_2_5, binds both ImageViews,
 * then shares ImagePickerActivity.mSelectedImages as select before loading its first two Uri
 * entries. Tapping a slot writes its name and Uri to static fields of CollageEditingActivity and
 * launches ImageEditActivity, whose OK result is applied by onActivityResult using those fields.
 * Long-press dragging one slot onto the other swaps drawables, Uri tags and list positions
 * together.
 */
package com.garrilio.clockphotocollage.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.garrilio.clockphotocollage.CollageEditingActivity;
import com.garrilio.clockphotocollage.ImageEditActivity;
import com.garrilio.clockphotocollage.R;
import com.garrilio.clockphotocollage.pickimage.ImagePickerActivity;
import com.imankur.analogclockview.AnalogClock;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Collage_2_5 extends Fragment implements View.OnClickListener, View.OnDragListener {

    /**
     * Request code used when launching ImageEditActivity and checked when its result arrives.
     */
    public static final int SELECT_URI = 20;
    public AnalogClock analog_clock;
    /**
     * Points at the picker's list after onCreateView, so every set or swap here changes
     * ImagePickerActivity.mSelectedImages; position 0 maps to iv_Image1, position 1 to iv_Image2.
     */
    public static ArrayList select = new ArrayList();
    /**
     * Each view's tag is the Uri it displays, read by onClick and exchanged by onDrag.
     */
    public ImageView iv_Image1, iv_Image2;

    private View rootview;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootview = inflater.inflate(R.layout.fragment_collage_2_5, container, false);

        bindView();
        // Has to precede setImages, which reads select; this shares the picker's list instead of
        // copying it.
        select = ImagePickerActivity.mSelectedImages;
        setImages();

        return rootview;
    }

    private void bindView() {

        analog_clock = rootview.findViewById(R.id.analog_clock);

        iv_Image1 = rootview.findViewById(R.id.iv_Image1);
        // Both slots receive taps, drops and long presses, and drops on either slot are handled
        // here.
        iv_Image1.setOnClickListener(this);
        iv_Image1.setOnDragListener(this);
        iv_Image1.setOnLongClickListener(new dragTouchListener());

        iv_Image2 = rootview.findViewById(R.id.iv_Image2);
        iv_Image2.setOnClickListener(this);
        iv_Image2.setOnDragListener(this);
        iv_Image2.setOnLongClickListener(new dragTouchListener());
    }

    private void setImages() {

        // The file path is taken from the Uri's string, and the no_image drawable is shown while
        // loading and on error; select must hold at least two entries or get throws.
        Picasso.with(getActivity())
                .load(new File(((Uri) select.get(0)).toString()))
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(iv_Image1);
        Picasso.with(getActivity())
                .load(new File(((Uri) select.get(1)).toString()))
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(iv_Image2);

        // Each view keeps its Uri as a tag, so later taps and drags know which picture a slot
        // holds.
        iv_Image1.setTag(select.get(0));
        iv_Image2.setTag(select.get(1));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_Image1:
                // onActivityResult matches this name to decide which slot to update.
                CollageEditingActivity.SelectedImg = "img1";

                CollageEditingActivity.selectedUri = (Uri) iv_Image1.getTag();

                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg = "img2";

                CollageEditingActivity.selectedUri = (Uri) iv_Image2.getTag();

                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed edit returns here without touching any slot.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {

            case SELECT_URI:
                // Results are applied only when isChanged is set; otherwise the slot keeps its old
                // picture.
                if (CollageEditingActivity.isChanged) {
                    if (CollageEditingActivity.SelectedImg.equals("img1")) {
                        // List, image and tag change together to stay consistent; here the picture
                        // is set with setImageURI, not Picasso.
                        select.set(0, CollageEditingActivity.selectedUri);
                        iv_Image1.setImageURI(CollageEditingActivity.selectedUri);
                        iv_Image1.setTag(CollageEditingActivity.selectedUri);
                        // With the name cleared, a stray later result without a new tap matches no
                        // branch.
                        CollageEditingActivity.SelectedImg = "";
                    } else if (CollageEditingActivity.SelectedImg.equals("img2")) {
                        select.set(1, CollageEditingActivity.selectedUri);
                        iv_Image2.setImageURI(CollageEditingActivity.selectedUri);
                        iv_Image2.setTag(CollageEditingActivity.selectedUri);
                        CollageEditingActivity.SelectedImg = "";
                    }
                    // Cleared even when no branch matched, so it cannot leak into the next edit.
                    CollageEditingActivity.isChanged = false;
                }
                break;
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {
        if (event.getAction() == DragEvent.ACTION_DROP) {
            // Swap the images and their Uri tags between the dragged and the drop target view
            ImageView dropImage = (ImageView) view;
            // Local state is the PassObject from onLongClick, holding the dragged view.
            PassObject passObject = (PassObject) event.getLocalState();

            ImageView dragImage = (ImageView) passObject.view;

            Drawable temp = dragImage.getDrawable();
            dragImage.setImageDrawable(dropImage.getDrawable());
            dropImage.setImageDrawable(temp);

            List<View> slots = Arrays.asList(iv_Image1, iv_Image2);
            // Example: dropping iv_Image1 onto iv_Image2 swaps indexes 1 and 0, turning [A, B]
            // into [B, A]; a drop onto the dragged slot itself changes nothing.
            Collections.swap(select, slots.indexOf(view), slots.indexOf(passObject.view));
            // The tag swap mirrors the list swap, so the next tap edits the picture now visible in
            // that slot.
            Uri temp2 = (Uri) view.getTag();
            view.setTag(((ImageView) passObject.view).getTag());
            ((ImageView) passObject.view).setTag(temp2);

        }
        // Returning true for all actions, the drag start included, keeps each slot receiving
        // events until the drop.
        return true;
    }

    private class dragTouchListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View view) {
            // The clip is empty; the dragged view is passed as local state, readable only within
            // this activity.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder builder = new View.DragShadowBuilder(view);
            view.startDrag(data, builder, new PassObject(view), 0);
            // Returning true consumes the long press so no click follows it.
            return true;
        }
    }

    /**
     * Carries the dragged view from startDrag to onDrag.
     */
    class PassObject {

        View view;

        PassObject(View v) {
            this.view = v;
        }
    }
}
