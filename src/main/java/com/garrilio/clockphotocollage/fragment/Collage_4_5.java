/*
 * Shows four picked photos around an analog clock, and lets the user edit one by tapping it or
 * swap two by long-pressing one and dropping it on another. onCreateView binds the views, takes
 * the picker's selected-image list as the shared static select, then loads entries 0 to 3 into the
 * four image slots and tags each slot with its Uri. A tap writes the slot label and Uri into
 * static fields of CollageEditingActivity and starts ImageEditActivity, and onActivityResult reads
 * those same fields back to replace one slot. A drop swaps drawable, tag and select entry
 * together, so slot position, list index and tag keep pointing at the same picture.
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

public class Collage_4_5 extends Fragment implements View.OnClickListener, View.OnDragListener {
    private View rootview;
    public AnalogClock analog_clock;
    public ImageView iv_Image1, iv_Image2, iv_Image3, iv_Image4;
    /**
     * Request code for ImageEditActivity; onActivityResult only acts when the returned code
     * matches it.
     */
    public static final int SELECT_URI = 20;

    /**
     * Reassigned in onCreateView to the picker's own list object, so the set and swap calls here
     * change that list in place; the raw type means entries are cast to Uri when read.
     */
    public static ArrayList select = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_4_5, container, false);
        // Must run before setImages, because the image fields stay null until findViewById fills
        // them.
        bindView();
        // Must precede setImages, which indexes this list; with fewer than four entries the get
        // calls there throw IndexOutOfBoundsException.
        select = ImagePickerActivity.mSelectedImages;
        setImages();
        return rootview;
    }

    private void bindView() {
        analog_clock = rootview.findViewById(R.id.analog_clock);
        // Each slot gets the same three listeners: tap to edit, long press to start a drag, and
        // this fragment as drop target; onDrag works out list positions from these four fields.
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

    private void setImages() {
        // The Uri's string form is used as a file path; while loading, or if the file cannot be
        // decoded, the slot shows the no_image drawable.
        Picasso.with(getActivity()).load(new File(((Uri) select.get(0)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image1);
        Picasso.with(getActivity()).load(new File(((Uri) select.get(1)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image2);
        Picasso.with(getActivity()).load(new File(((Uri) select.get(2)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image3);
        Picasso.with(getActivity()).load(new File(((Uri) select.get(3)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image4);

        // Tags hold the Uri of the picture in each slot; clicks read them and drops swap them, so
        // they must be set here for an untouched slot to be editable.
        iv_Image1.setTag(select.get(0));
        iv_Image2.setTag(select.get(1));
        iv_Image3.setTag(select.get(2));
        iv_Image4.setTag(select.get(3));
    }

    @Override
    public void onClick(View v) {
        // Slots differ only in the label and the tag read; the label is what later tells
        // onActivityResult which index of select to overwrite, for example "img3" maps to index 2.
        switch (v.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg = "img1";
                // Both statics are set before launching because the result handler reads them
                // after the edit activity returns.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed edits leave the slot unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    // isChanged gates the update so an OK result with no edit leaves the slot as
                    // is; it is reset to false afterwards so the next result starts clean.
                    if (CollageEditingActivity.isChanged) {
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            select.set(0, CollageEditingActivity.selectedUri);
                            // Unlike setImages, the edited Uri is shown directly with setImageURI,
                            // and list entry, drawable and tag are all updated so they agree.
                            iv_Image1.setImageURI(CollageEditingActivity.selectedUri);
                            iv_Image1.setTag(CollageEditingActivity.selectedUri);
                            // Clearing the label means a later result cannot be matched to this
                            // slot again until a new tap sets it.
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
                        } else if (CollageEditingActivity.SelectedImg.equals("img4")) {
                            select.set(3, CollageEditingActivity.selectedUri);
                            iv_Image4.setImageURI(CollageEditingActivity.selectedUri);
                            iv_Image4.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }

                        CollageEditingActivity.isChanged = false;

                    }
                    break;
            }
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Returning true for every action, including ACTION_DRAG_STARTED, keeps each slot
        // receiving events for the whole drag; only ACTION_DROP changes anything.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // swap image and uri tag between the drop target and the dragged view
                ImageView dest = (ImageView) v;
                // The dragged view comes from the PassObject given as local state by
                // dragTouchListener, not from the clip data, which nothing here reads.
                ImageView source = (ImageView) (((PassObject) event.getLocalState())).view;
                Drawable temp = source.getDrawable();
                source.setImageDrawable(dest.getDrawable());
                dest.setImageDrawable(temp);

                // The tag swap must follow the drawable swap, or a later click would edit the Uri
                // of the image that moved away; select swaps its entries too.
                List<View> slots = Arrays.asList(iv_Image1, iv_Image2, iv_Image3, iv_Image4);
                // Example: dragging slot 1 onto slot 3 gives indexOf(v) = 2 and indexOf(source) =
                // 0, so select entries 0 and 2 trade places; dropping a slot on itself swaps an
                // index with itself and changes nothing.
                Collections.swap(select, slots.indexOf(v), slots.indexOf(source));
                Uri tempUri = (Uri) v.getTag();
                v.setTag(source.getTag());
                source.setTag(tempUri);

                break;
        }
        return true;
    }

    /**
     * Carries the dragged view from startDrag to onDrag through the drag's local state.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }

    private class dragTouchListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            v.startDrag(ClipData.newPlainText("", ""),
                    new View.DragShadowBuilder(v),
                    new PassObject(v), 0);
            // Returning true consumes the long press, so the tap listener does not also fire and
            // open the editor.
            return true;
        }
    }

}
