/*
 * Lays out two picked photos around an analog clock; tapping one opens ImageEditActivity, and
 * long-pressing one lets it be dropped on the other to trade places. The picker's list, shared
 * through select, supplies the first two Uris, which are also stored as view tags. The editor
 * hand-off uses CollageEditingActivity's static SelectedImg, selectedUri and isChanged, written
 * before the launch and consumed in onActivityResult. A drop exchanges pictures, list positions
 * and tags in one step, so slot, picture and Uri stay matched.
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

public class Collage_2_2 extends Fragment implements View.OnClickListener, View.OnDragListener {

    public static final int SELECT_URI = 20;

    /**
     * After onCreateView this is the picker's own list object, not a copy; it needs two or more
     * entries.
     */
    public static ArrayList select = new ArrayList<>();

    public AnalogClock analog_clock;
    public ImageView iv_Image1, iv_Image2;

    private View rootview;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_2_2, container, false);
        bindView();
        // Assigned before setImages, which reads indices 0 and 1 from it.
        select = ImagePickerActivity.mSelectedImages;
        setImages();
        return rootview;
    }

    private void bindView() {
        analog_clock = rootview.findViewById(R.id.analog_clock);
        iv_Image1 = rootview.findViewById(R.id.iv_Image1);
        iv_Image1.setOnClickListener(this);
        iv_Image1.setOnDragListener(this);
        // A long press starts the drag, and setOnDragListener(this) lets each view act as a drop
        // target.
        iv_Image1.setOnLongClickListener(new dragTouchListener());
        iv_Image2 = rootview.findViewById(R.id.iv_Image2);
        iv_Image2.setOnClickListener(this);
        iv_Image2.setOnDragListener(this);
        iv_Image2.setOnLongClickListener(new dragTouchListener());
    }

    private void setImages() {
        // The Uri string is treated as a file path; the no_image drawable fills in while loading
        // and when the load fails.
        Picasso.with(getActivity()).load(new File(((Uri) select.get(0)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image1);
        Picasso.with(getActivity()).load(new File(((Uri) select.get(1)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image2);
        iv_Image1.setTag(select.get(0));
        // The tag is the Uri that a tap sends to the editor and that a drop exchanges.
        iv_Image2.setTag(select.get(1));
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg = "img1";
                // The Uri is read from the tag so that it follows any earlier swap.
                CollageEditingActivity.selectedUri = (Uri) iv_Image1.getTag();
                intent = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent, SELECT_URI);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg = "img2";
                CollageEditingActivity.selectedUri = (Uri) iv_Image2.getTag();
                intent = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent, SELECT_URI);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing changes unless the editor returned RESULT_OK for request code 20.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    if (CollageEditingActivity.isChanged) {
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            // List indices follow the views; a drag swaps the entries along with
                            // the pictures.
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
                        // Cleared whether or not a slot matched, so the change flag is consumed
                        // once.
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
            // The dragged view comes from the PassObject set as local state in onLongClick.
            ImageView sourceImage = (ImageView) passObject.view;

            Drawable drawable = sourceImage.getDrawable();
            sourceImage.setImageDrawable(targetImage.getDrawable());
            // The drawables change hands without reloading the files.
            targetImage.setImageDrawable(drawable);

            List<View> slots = Arrays.asList(iv_Image1, iv_Image2);
            // Each view's position in slots gives its list index. Dragging iv_Image2 onto
            // iv_Image1 swaps indices 0 and 1, turning [A, B] into [B, A]; the same view at both
            // ends swaps an index with itself.
            Collections.swap(select, slots.indexOf(view), slots.indexOf(sourceImage));
            Uri target_uri = (Uri) view.getTag();
            // The tags are exchanged to match, so later taps send the Uri of the picture actually
            // shown.
            view.setTag(sourceImage.getTag());
            sourceImage.setTag(target_uri);

        }
        // Returns true for every action, which keeps these views receiving events through to the
        // drop.
        return true;
    }

    /**
     * Holder that carries the source view from the long press to the drop.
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
            // Flags 0 starts a plain drag; the empty clip data carries nothing. Returning true
            // consumes the long press, so no click fires after it.
            view.startDrag(emptyData, shadow, new PassObject(view), 0);
            return true;
        }
    }
}
