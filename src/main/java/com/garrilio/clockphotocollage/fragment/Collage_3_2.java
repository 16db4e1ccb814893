/*
 * Shows three photos with an analog clock and lets the user edit or rearrange them. onCreateView
 * binds the three slots, points select at the picker's image list, loads its first three Uris and
 * tags each slot with its Uri. A tap stores the slot and its Uri in static fields of
 * CollageEditingActivity and opens the editor, and the editor's result is written back to that
 * slot. A long press drags one slot onto another, which swaps their images, tags and list entries.
 */
package com.garrilio.clockphotocollage.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipDescription;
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
 * Slots 1 to 3 match select indexes 0 to 2, and each slot's image, tag and list entry are changed
 * together so they keep matching.
 */
public class Collage_3_2 extends Fragment implements View.OnClickListener, View.OnDragListener {

    private View rootview;
    // views
    public AnalogClock analog_clock;
    public ImageView iv_Image1, iv_Image2, iv_Image3;

    // variables
    public static ArrayList select = new ArrayList<>();
    /**
     * Request code 20; onActivityResult acts only on results that carry it.
     */
    public static final int SELECT_URI = 20;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_3_2, container, false);
        bindView();

        // This is a reference assignment, not a copy: select and
        // ImagePickerActivity.mSelectedImages name one list, so the set and swap calls below also
        // change the picker's list.
        select = ImagePickerActivity.mSelectedImages;
        // Must run after bindView and the line above, because it writes into the bound slots from
        // the aliased list.
        setImages();
        return rootview;
    }

    private void bindView() {
        analog_clock = rootview.findViewById(R.id.analog_clock);
        iv_Image1 = rootview.findViewById(R.id.iv_Image1);
        iv_Image2 = rootview.findViewById(R.id.iv_Image2);
        iv_Image3 = rootview.findViewById(R.id.iv_Image3);
        iv_Image1.setOnClickListener(this);
        iv_Image2.setOnClickListener(this);
        iv_Image3.setOnClickListener(this);

        iv_Image1.setOnDragListener(this);
        iv_Image2.setOnDragListener(this);
        iv_Image3.setOnDragListener(this);

        // The long-click listener returns true, which consumes the press, so onClick does not also
        // fire for it.
        iv_Image1.setOnLongClickListener(new dragTouchListener());
        iv_Image2.setOnLongClickListener(new dragTouchListener());
        iv_Image3.setOnLongClickListener(new dragTouchListener());
    }

    // set images
    private void setImages() {
        // The Uri's string is used as a file path, and no_image shows while loading and on
        // failure. Indexes 0 to 2 are read, so the list needs at least three entries.
        Picasso.with(getActivity()).load(new File(((Uri) select.get(0)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image1);
        Picasso.with(getActivity()).load(new File(((Uri) select.get(1)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image2);
        Picasso.with(getActivity()).load(new File(((Uri) select.get(2)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image3);
        iv_Image1.setTag(select.get(0));
        iv_Image2.setTag(select.get(1));
        iv_Image3.setTag(select.get(2));
    }

    /**
     * Passes the slot to the editor through static fields, not Intent extras: SelectedImg labels
     * the slot and selectedUri holds its tag, and both are read back in onActivityResult.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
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
        }
    }

    // result of the image editor
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    // An edit is applied only for RESULT_OK, code SELECT_URI and isChanged true. A
                    // label of "img2" writes the new Uri to select index 1, to iv_Image2 and to
                    // its tag, while an unmatched label such as "" updates no slot.
                    if (CollageEditingActivity.isChanged) {
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            select.set(0, CollageEditingActivity.selectedUri);
                            iv_Image1.setImageURI(CollageEditingActivity.selectedUri);
                            iv_Image1.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img2")) {
                            select.set(1, CollageEditingActivity.selectedUri);
                            iv_Image2.setImageURI(CollageEditingActivity.selectedUri);
                            iv_Image2.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img3")) {
                            select.set(2, CollageEditingActivity.selectedUri);
                            iv_Image3.setImageURI(CollageEditingActivity.selectedUri);
                            iv_Image3.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }
                        // Reset even when no label matched, so a stale true is not applied to a
                        // later result.
                        CollageEditingActivity.isChanged = false;
                    }
                    break;
            }
        }
    }

    // on drag listener
    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        // True is returned for every event, and accepting the drag start is what lets the slot
        // receive the drop, the only event that changes anything.
        int action = dragEvent.getAction();
        if (action == DragEvent.ACTION_DROP) {
            ImageView imageView2 = (ImageView) view;
            // The source slot arrives as local state from dragTouchListener; the ClipData carries
            // only empty text.
            PassObject object = (PassObject) dragEvent.getLocalState();
            ImageView imageView1 = (ImageView) object.view;
            //Swap
            Drawable tempImage = imageView1.getDrawable();
            imageView1.setImageDrawable(imageView2.getDrawable());
            imageView2.setImageDrawable(tempImage);

            //Swap
            List<View> slots = Arrays.asList(iv_Image1, iv_Image2, iv_Image3);
            // Dragging slot 3 onto slot 1 gives indexes 0 and 2, so select[0] and select[2] trade
            // places. Dropping a slot on itself swaps an index with itself and changes nothing.
            Collections.swap(select, slots.indexOf(view), slots.indexOf(imageView1));
            Uri tag = (Uri) view.getTag();
            view.setTag(imageView1.getTag());
            imageView1.setTag(tag);
        }
        return true;
    }

    // drag touch listener
    private class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            String[] clipDescription = {ClipDescription.MIMETYPE_TEXT_PLAIN};
            ClipData clipData = new ClipData("", clipDescription, new ClipData.Item(""));
            View.DragShadowBuilder dragShadow = new View.DragShadowBuilder(view);
            // The PassObject local state is how onDrag learns which slot the drag began from; the
            // shadow is drawn from the slot itself.
            view.startDrag(clipData, dragShadow, new PassObject(view), 0);
            return true;
        }
    }

    // pass object
    class PassObject {
        View view;

        PassObject(View view) {
            this.view = view;
        }
    }

}
