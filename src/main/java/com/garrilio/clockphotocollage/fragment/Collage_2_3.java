/*
 * Presents two photos from the picker with an analog clock; a tap edits a photo, and a long-press
 * drag onto the other photo swaps them. Setup loads list entries 0 and 1 into the two image views
 * and tags each with its Uri. CollageEditingActivity's static fields carry the slot marker and Uri
 * to ImageEditActivity and back, and isChanged decides whether a return changes anything. On a
 * drop, onDrag exchanges the pictures, the list entries and the tags, so all three stay aligned.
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

public class Collage_2_3 extends Fragment implements View.OnClickListener, View.OnDragListener {

    /**
     * Request code checked in onActivityResult; both slots launch the editor with it.
     */
    public static final int SELECT_URI = 20;

    public static ArrayList select = new ArrayList<>();

    public AnalogClock analog_clock;
    public ImageView iv_Image1, iv_Image2;

    private View rootview;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_2_3, container, false);
        bindView();
        // This shares the picker's list object; swaps and edits below write into it. At least two
        // Uris are required.
        select = ImagePickerActivity.mSelectedImages;
        setImages();
        return rootview;
    }

    private void bindView() {
        analog_clock = rootview.findViewById(R.id.analog_clock);
        iv_Image1 = rootview.findViewById(R.id.iv_Image1);
        iv_Image1.setOnClickListener(this);
        iv_Image1.setOnDragListener(this);
        // Taps, drops and long presses are all routed to the same fragment logic for both views.
        iv_Image1.setOnLongClickListener(new dragTouchListener());
        iv_Image2 = rootview.findViewById(R.id.iv_Image2);
        iv_Image2.setOnClickListener(this);
        iv_Image2.setOnDragListener(this);
        iv_Image2.setOnLongClickListener(new dragTouchListener());
    }

    private void setImages() {
        // The Uri's string is used as a file path; no_image is the placeholder and the error
        // image.
        Picasso.with(getActivity()).load(new File(((Uri) select.get(0)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image1);
        Picasso.with(getActivity()).load(new File(((Uri) select.get(1)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image2);
        iv_Image1.setTag(select.get(0));
        // These tags are what onClick reads and onDrag exchanges.
        iv_Image2.setTag(select.get(1));
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri) iv_Image1.getTag();
                intent = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent, SELECT_URI);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg = "img2";
                // "img2" tells onActivityResult to write index 1 and iv_Image2.
                CollageEditingActivity.selectedUri = (Uri) iv_Image2.getTag();
                intent = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent, SELECT_URI);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit or another request code leaves both slots untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    if (CollageEditingActivity.isChanged) {
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            // Indices match the views; drag swaps reorder the list with them.
                            select.set(0, CollageEditingActivity.selectedUri);
                            iv_Image1.setImageURI(CollageEditingActivity.selectedUri);
                            iv_Image1.setTag(CollageEditingActivity.selectedUri);

                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img2")) {
                            select.set(1, CollageEditingActivity.selectedUri);
                            iv_Image2.setImageURI(CollageEditingActivity.selectedUri);
                            iv_Image2.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }
                        // Consumed on every matching result, even when SelectedImg named neither
                        // slot.
                        CollageEditingActivity.isChanged = false;
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {
        if (event.getAction() == DragEvent.ACTION_DROP) {
            ImageView targetImage = (ImageView) view;
            PassObject passObject = (PassObject) event.getLocalState();
            // The source comes from the drag's local state set in onLongClick; the target is the
            // view that got the drop.
            ImageView sourceImage = (ImageView) passObject.view;

            Drawable drawable = sourceImage.getDrawable();
            sourceImage.setImageDrawable(targetImage.getDrawable());
            targetImage.setImageDrawable(drawable);

            List<View> slots = Arrays.asList(iv_Image1, iv_Image2);
            // Indices come from the view positions in slots. Example: dropping iv_Image1 on
            // iv_Image2 swaps 1 and 0, so [A, B] becomes [B, A]; a drop onto the same view leaves
            // the list as it was.
            Collections.swap(select, slots.indexOf(view), slots.indexOf(sourceImage));
            Uri target_uri = (Uri) view.getTag();
            view.setTag(sourceImage.getTag());
            // Exchanging the tags keeps each tag equal to the list entry at that view's index.
            sourceImage.setTag(target_uri);

        }
        // True for all actions, so each view stays a drop target for the whole drag.
        return true;
    }

    /**
     * Carries the view a drag started from, handed to onDrag as local state.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }

    private class dragTouchListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View view) {
            ClipData emptyData = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadow = new View.DragShadowBuilder(view);
            // The clip data is empty because onDrag uses only the local state. Returning true
            // consumes the long press, so no click follows.
            view.startDrag(emptyData, shadow, new PassObject(view), 0);
            return true;
        }
    }
}
