/*
 * Runs a four-photo collage screen that also holds a clock: it shows the picker's first four
 * images, opens any one of them in the image editor on tap, and exchanges two images on drag and
 * drop. onCreateView runs bindView to find views and attach listeners, points select at
 * ImagePickerActivity.mSelectedImages, then calls setImages. Three records describe each slot: its
 * ImageView picture, its view tag and select index N-1 for iv_ImageN. Edits and drops change these
 * together. The slot under edit is named by the static CollageEditingActivity.SelectedImg between
 * onClick and onActivityResult.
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
 * The fragment itself is the click and drag listener of each slot.
 */
public class Collage_4_4 extends Fragment implements View.OnClickListener, View.OnDragListener {

    private View rootview;
    public AnalogClock analog_clock;
    /**
     * onActivityResult compares requestCode against this value.
     */
    public static final int SELECT_URI = 20;
    /**
     * A static field, so it is one list for all instances. onCreateView makes it refer to
     * ImagePickerActivity.mSelectedImages, and set and swap calls here then change that list.
     * setImages reads entries 0 to 3 as Uri.
     */
    public static ArrayList select = new ArrayList<>();
    public ImageView iv_Image1, iv_Image2, iv_Image3, iv_Image4;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_4_4, container, false);
        bindView();
        // Needs to happen before setImages reads the list.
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
     * Each load treats the entry's Uri string as a file path. Picasso shows no_image until the
     * picture loads, and keeps it if the load fails. Tags are set without waiting, so the Uri is
     * known even while a picture is loading. Fewer than four entries, or an entry that is not a
     * Uri, makes this throw.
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
     * Records which slot was tapped, as img1 to img4, and its current Uri in
     * CollageEditingActivity's static fields before opening ImageEditActivity; onActivityResult
     * uses the same fields to write the result back.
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
     * Nothing changes unless the result is RESULT_OK for SELECT_URI and
     * CollageEditingActivity.isChanged is true. With label img4, say, selectedUri goes into select
     * index 3, iv_Image4's picture and its tag. On that path isChanged becomes false even if the
     * label matched no slot. A result with isChanged false returns without touching the label.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    if (CollageEditingActivity.isChanged) {
                        // equals is called on SelectedImg, so it must not be null.
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            this.select.set(0, CollageEditingActivity.selectedUri);
                            // setImageURI bypasses Picasso, so no no_image fallback applies to
                            // edited pictures.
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
                            // Cleared so a later result cannot apply this label again.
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
     * Must return true for ACTION_DRAG_STARTED to receive ACTION_DROP. A swap also swaps the two
     * entries of select.
     */
    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        if (dragEvent.getAction() == DragEvent.ACTION_DROP) {
            ImageView iv_dropped = (ImageView) view;
            // onLongClick put a PassObject into the drag's local state; its view is the slot the
            // drag began on.
            ImageView iv_dragged = (ImageView) ((PassObject) dragEvent.getLocalState()).view;
            // The temporary d keeps the dragged picture while that view takes the dropped one.
            Drawable d = iv_dragged.getDrawable();
            iv_dragged.setImageDrawable(iv_dropped.getDrawable());
            iv_dropped.setImageDrawable(d);
            // The list order equals select order, so indexOf yields select indexes. Dropping
            // iv_Image2 on iv_Image1 swaps 0 and 1, and a drop on the same view swaps an index
            // with itself.
            List<View> slots = Arrays.asList(iv_Image1, iv_Image2, iv_Image3, iv_Image4);
            Collections.swap(select, slots.indexOf(view), slots.indexOf(iv_dragged));
            // Tags swap through uri the same way as the drawables; each tag must be a Uri or null
            // for the cast.
            Uri uri = (Uri) view.getTag();
            view.setTag(iv_dragged.getTag());
            iv_dragged.setTag(uri);
        }
        return true;
    }

    /**
     * On long press, begins a drag whose clip is empty plain text, whose shadow is drawn from the
     * view, and whose local state is a PassObject for it. The true return keeps the press from
     * also acting as a tap.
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
     * Wrapper for the drag's source view; local state is only delivered to views in the same
     * activity as the drag.
     */
    class PassObject {
        View view;

        PassObject(View view) {
            this.view = view;
        }
    }
}
