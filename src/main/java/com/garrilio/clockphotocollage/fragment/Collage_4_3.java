/*
 * Fills four photo slots of its layout from the picker's shared selection, sends a tapped photo to
 * the edit screen, and swaps photos between slots by drag and drop. onCreateView inflates the
 * view, binds the slots and their listeners, points select at ImagePickerActivity.mSelectedImages
 * and loads entries 0 to 3. The code keeps slot N tied to select index N-1 and to the Uri in that
 * view's tag, updating all three together on an edit result and on a drop. Which slot is being
 * edited is held in static fields of CollageEditingActivity between onClick and onActivityResult.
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

/**
 * One instance serves as click and drag listener for every slot; only long presses use a separate
 * listener class.
 */
public class Collage_4_3 extends Fragment implements View.OnClickListener, View.OnDragListener {

    private View rootview;
    public AnalogClock analog_clock;
    /**
     * Request code passed to startActivityForResult; onActivityResult acts only on this code.
     */
    public static final int SELECT_URI = 20;
    /**
     * Shared by every instance because it is static. After onCreateView it is the same list object
     * as ImagePickerActivity.mSelectedImages, so sets and swaps here also change that list. It
     * must hold at least four Uri entries.
     */
    public static ArrayList select = new ArrayList<>();
    /**
     * iv_ImageN is paired with select index N-1.
     */
    public ImageView iv_Image1, iv_Image2, iv_Image3, iv_Image4;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_4_3, container, false);
        bindView();
        // Assigned after bindView and before setImages, which reads it.
        select = ImagePickerActivity.mSelectedImages;
        setImages();
        return rootview;
    }

    private void bindView() {
        analog_clock = rootview.findViewById(R.id.analog_clock);
        iv_Image1 = rootview.findViewById(R.id.iv_Image1);
        iv_Image1.setOnClickListener(this);
        iv_Image1.setOnDragListener(this);
        iv_Image1.setOnLongClickListener(new dragTouchListener());
        iv_Image2 = rootview.findViewById(R.id.iv_Image2);
        iv_Image2.setOnClickListener(this);
        iv_Image2.setOnDragListener(this);
        iv_Image2.setOnLongClickListener(new dragTouchListener());
        iv_Image3 = rootview.findViewById(R.id.iv_Image3);
        iv_Image3.setOnClickListener(this);
        iv_Image3.setOnDragListener(this);
        iv_Image3.setOnLongClickListener(new dragTouchListener());
        iv_Image4 = rootview.findViewById(R.id.iv_Image4);
        iv_Image4.setOnClickListener(this);
        iv_Image4.setOnDragListener(this);
        iv_Image4.setOnLongClickListener(new dragTouchListener());
    }

    /**
     * Each slot gets its entry's Uri string treated as a file path and loaded by Picasso, with
     * no_image shown during the load and on error. Tags are assigned immediately, not when the
     * load ends. A list shorter than four throws IndexOutOfBoundsException.
     */
    private void setImages() {
        Picasso.with(getActivity()).load(new File(((Uri) select.get(0)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image1);
        Picasso.with(getActivity()).load(new File(((Uri) select.get(1)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image2);
        Picasso.with(getActivity()).load(new File(((Uri) select.get(2)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image3);
        Picasso.with(getActivity()).load(new File(((Uri) select.get(3)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image4);
        iv_Image1.setTag(select.get(0));
        iv_Image2.setTag(select.get(1));
        iv_Image3.setTag(select.get(2));
        iv_Image4.setTag(select.get(3));
    }

    /**
     * Stores the slot label and its tag Uri in CollageEditingActivity's static fields, then opens
     * ImageEditActivity; the label is how onActivityResult finds the slot again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri) iv_Image1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;

            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg = "img2";
                CollageEditingActivity.selectedUri = (Uri) iv_Image2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;

            case R.id.iv_Image3:
                CollageEditingActivity.SelectedImg = "img3";
                CollageEditingActivity.selectedUri = (Uri) iv_Image3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;

            case R.id.iv_Image4:
                CollageEditingActivity.SelectedImg = "img4";
                CollageEditingActivity.selectedUri = (Uri) iv_Image4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
        }
    }

    /**
     * Changes happen only when resultCode is RESULT_OK, requestCode is SELECT_URI and
     * CollageEditingActivity.isChanged is true. Label img2, for example, writes selectedUri to
     * select index 1, to iv_Image2 and to its tag. On this path the label is cleared only on a
     * match, but isChanged is always cleared. The early return leaves both fields untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    if (CollageEditingActivity.isChanged) {
                        // A null SelectedImg would throw NullPointerException here.
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            this.select.set(0, CollageEditingActivity.selectedUri);
                            // Loaded straight from the Uri instead of through Picasso, so no
                            // placeholder or error image is used.
                            iv_Image1.setImageURI(CollageEditingActivity.selectedUri);
                            iv_Image1.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img2")) {
                            this.select.set(1, CollageEditingActivity.selectedUri);
                            iv_Image2.setImageURI(CollageEditingActivity.selectedUri);
                            iv_Image2.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img3")) {
                            this.select.set(2, CollageEditingActivity.selectedUri);
                            iv_Image3.setImageURI(CollageEditingActivity.selectedUri);
                            iv_Image3.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img4")) {
                            this.select.set(3, CollageEditingActivity.selectedUri);
                            iv_Image4.setImageURI(CollageEditingActivity.selectedUri);
                            iv_Image4.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }
                        CollageEditingActivity.isChanged = false;
                        break;
                    } else {
                        return;
                    }

            }
        }
    }

    /**
     * Returning true for all actions, ACTION_DRAG_STARTED included, keeps the view receiving the
     * drop. The drawables, tags and select entries swap.
     */
    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        if (dragEvent.getAction() == DragEvent.ACTION_DROP) {
            ImageView iv_dropped = (ImageView) view;
            // getLocalState returns the PassObject created in onLongClick, naming the view the
            // drag began on.
            ImageView iv_dragged = (ImageView) ((PassObject) dragEvent.getLocalState()).view;
            // d keeps the dragged picture so it is not lost when the dragged view takes the
            // dropped one.
            Drawable d = iv_dragged.getDrawable();
            iv_dragged.setImageDrawable(iv_dropped.getDrawable());
            iv_dropped.setImageDrawable(d);
            // Slot order matches select order, so indexOf gives the select index: a drop of
            // iv_Image4 onto iv_Image2 swaps indexes 1 and 3. A drop onto the dragged view itself
            // gives equal indexes and changes nothing.
            List<View> slots = Arrays.asList(iv_Image1, iv_Image2, iv_Image3, iv_Image4);
            Collections.swap(select, slots.indexOf(view), slots.indexOf(iv_dragged));
            // Tags swap through uri the same way; each tag must be a Uri or null for the cast.
            Uri uri = (Uri) view.getTag();
            view.setTag(iv_dragged.getTag());
            iv_dragged.setTag(uri);
        }
        return true;
    }

    /**
     * A long press starts a drag carrying an empty plain-text clip, a shadow of the view and a
     * PassObject for it. Returning true stops the same press from also counting as a tap.
     */
    private class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(v);
            v.startDrag(ClipData.newPlainText("", ""), dragShadowBuilder, new PassObject(v), 0);
            return true;
        }
    }

    /**
     * Holder that lets onDrag learn which slot the drag started from.
     */
    class PassObject {
        View view;

        PassObject(View view) {
            this.view = view;
        }
    }
}
