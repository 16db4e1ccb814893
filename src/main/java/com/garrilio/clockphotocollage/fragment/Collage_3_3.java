/*
 * Runs a three-photo collage around an analog clock, where the user can open any photo in an
 * editor or drag one photo onto another to swap them. onCreateView inflates the layout, wires
 * click, long-click and drag listeners on the three slots, aliases select to the picker's list and
 * loads the first three Uris, using each Uri as its slot's tag. onClick and onActivityResult share
 * state through static fields of CollageEditingActivity. onDrag swaps the shown images, the tags
 * and the list entries together.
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
 * Slot order iv_Image1 to iv_Image3 matches select indexes 0 to 2, and setImages, onActivityResult
 * and onDrag all rely on that mapping.
 */
public class Collage_3_3 extends Fragment implements View.OnClickListener, View.OnDragListener {

    private View rootview;
    // views
    public AnalogClock analog_clock;
    public ImageView iv_Image1, iv_Image2, iv_Image3;

    // variables
    public static ArrayList select = new ArrayList<>();
    /**
     * Request code 20 for the editor launch; results with other codes are ignored.
     */
    public static final int SELECT_URI = 20;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_3_3, container, false);
        bindView();

        // After this line select is the picker's own list object, so editing or reordering slots
        // here also changes ImagePickerActivity.mSelectedImages.
        select = ImagePickerActivity.mSelectedImages;
        setImages();
        return rootview;
    }

    /**
     * This fragment is the click and drag listener for every slot; onClick tells the slots apart
     * by view id and onDrag by the view it is handed.
     */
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

        // Each slot gets its own long-click listener object, but all of them behave alike.
        iv_Image1.setOnLongClickListener(new dragTouchListener());
        iv_Image2.setOnLongClickListener(new dragTouchListener());
        iv_Image3.setOnLongClickListener(new dragTouchListener());
    }

    // set images
    private void setImages() {
        // Needs at least three entries with a Uri at each index, or the get or the cast throws.
        // The Uri text is loaded as a file path, with no_image as placeholder and error image.
        Picasso.with(getActivity()).load(new File(((Uri) select.get(0)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image1);
        Picasso.with(getActivity()).load(new File(((Uri) select.get(1)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image2);
        Picasso.with(getActivity()).load(new File(((Uri) select.get(2)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image3);
        // Tags let click and drop handling read a slot's current Uri directly from the view.
        iv_Image1.setTag(select.get(0));
        iv_Image2.setTag(select.get(1));
        iv_Image3.setTag(select.get(2));
    }

    /**
     * Sets the slot label and Uri in CollageEditingActivity before starting the editor, which is
     * how onActivityResult later knows which slot to update.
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
                    // Nothing is written unless the editor returned RESULT_OK for SELECT_URI and
                    // set isChanged. In that case the label from onClick picks one slot; for
                    // example, "img3" updates index 2 and iv_Image3.
                    if (CollageEditingActivity.isChanged) {
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            select.set(0, CollageEditingActivity.selectedUri);
                            // The edited Uri is shown with setImageURI, so unlike setImages no
                            // placeholder or error image is used.
                            iv_Image1.setImageURI(CollageEditingActivity.selectedUri);
                            iv_Image1.setTag(CollageEditingActivity.selectedUri);
                            // Clearing the label stops a later result that arrives without a new
                            // tap from matching a slot.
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
                        CollageEditingActivity.isChanged = false;
                    }
                    break;
            }
        }
    }

    // on drag listener
    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        // Every drag event returns true, so each slot accepts drags, and only ACTION_DROP swaps
        // anything.
        int action = dragEvent.getAction();
        if (action == DragEvent.ACTION_DROP) {
            ImageView imageView2 = (ImageView) view;
            // The local state is the PassObject made in dragTouchListener, and its view is the
            // slot where the drag began.
            PassObject object = (PassObject) dragEvent.getLocalState();
            ImageView imageView1 = (ImageView) object.view;
            //Swap
            Drawable tempImage = imageView1.getDrawable();
            imageView1.setImageDrawable(imageView2.getDrawable());
            imageView2.setImageDrawable(tempImage);

            //Swap
            List<View> slots = Arrays.asList(iv_Image1, iv_Image2, iv_Image3);
            // Maps both views to slot indexes; for example, dragging slot 2 onto slot 3 swaps
            // select[1] and select[2]. The same view twice swaps an index with itself.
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
            // The ClipData holds only an empty plain-text label and item; the real payload is the
            // PassObject passed as local state.
            ClipData clipData = new ClipData("", clipDescription, new ClipData.Item(""));
            View.DragShadowBuilder dragShadow = new View.DragShadowBuilder(view);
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
