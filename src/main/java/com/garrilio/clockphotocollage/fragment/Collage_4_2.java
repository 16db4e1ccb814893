/*
 * Shows four picked photos in the slots of its layout, which also holds a clock, opens a tapped
 * photo in the edit screen, and swaps two photos when one is dragged onto another. onCreateView
 * inflates the layout, wires each slot's listeners in bindView, points select at the picker's
 * shared list and loads its first four entries. Each slot is kept matched with one select index
 * and with the Uri stored in its view tag. Taps read the tag, while edit results and drops change
 * all three together. The edit round trip travels through static fields of CollageEditingActivity,
 * written by onClick and read back by onActivityResult.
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
 * Acts as click and drag listener for all four slots itself; long presses go to separate
 * dragTouchListener objects.
 */
public class Collage_4_2 extends Fragment implements View.OnClickListener, View.OnDragListener {

    private View rootview;
    /**
     * The clock in this fragment's own view.
     */
    public AnalogClock analog_clock;
    /**
     * Request code for the edit screen; onActivityResult ignores results that come back with any
     * other code.
     */
    public static final int SELECT_URI = 20;
    /**
     * Static, so all instances of this class share it. onCreateView replaces this empty list with
     * ImagePickerActivity.mSelectedImages, so later sets and swaps here change that same list
     * object. Entries are read as Uri, and setImages needs at least four of them.
     */
    public static ArrayList select = new ArrayList<>();
    public ImageView iv_Image1, iv_Image2, iv_Image3, iv_Image4;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_4_2, container, false);
        bindView();
        // Must come before setImages, which reads indexes 0 to 3 of this list.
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
     * Picasso loads each entry's string form as a file path into its slot, showing no_image while
     * loading and on failure. The tags are set at once, so a tap before the picture arrives still
     * edits the right Uri. Fewer than four entries throw IndexOutOfBoundsException, and a non-Uri
     * entry throws ClassCastException.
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
     * The label img1 to img4 and the slot's tag Uri go into static fields of
     * CollageEditingActivity; onActivityResult later reads the label to know which slot to update.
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
     * Updates a slot only for RESULT_OK, request code SELECT_URI and isChanged set. For example,
     * label img3 puts selectedUri into select index 2, into iv_Image3 and into its tag, then
     * clears the label. isChanged is reset even when no label matches. When isChanged is false the
     * method returns and leaves the label as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    if (CollageEditingActivity.isChanged) {
                        // SelectedImg must be non-null here, as equals is called on it.
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            this.select.set(0, CollageEditingActivity.selectedUri);
                            // Set straight from the Uri, not through Picasso, so the no_image
                            // fallback does not apply to edited pictures.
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
     * Returns true for every action, including ACTION_DRAG_STARTED, so the view keeps receiving
     * events through ACTION_DROP. A drop swaps the drawables and tags of the two views. A drop
     * onto the dragged view itself leaves both unchanged. select swaps the two entries too, so its
     * indexes keep matching the slots.
     */
    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        if (dragEvent.getAction() == DragEvent.ACTION_DROP) {
            ImageView iv_dropped = (ImageView) view;
            // The source view comes from the PassObject that onLongClick gave to startDrag; any
            // other local state would throw ClassCastException.
            ImageView iv_dragged = (ImageView) ((PassObject) dragEvent.getLocalState()).view;
            Drawable d = iv_dragged.getDrawable();
            iv_dragged.setImageDrawable(iv_dropped.getDrawable());
            iv_dropped.setImageDrawable(d);
            // Slot order matches select order, so indexOf gives each view's select index: dragging
            // iv_Image1 onto iv_Image3 swaps indexes 2 and 0. A view outside these four would give
            // -1 and make swap throw.
            List<View> slots = Arrays.asList(iv_Image1, iv_Image2, iv_Image3, iv_Image4);
            Collections.swap(select, slots.indexOf(view), slots.indexOf(iv_dragged));
            Uri uri = (Uri) view.getTag();
            view.setTag(iv_dragged.getTag());
            iv_dragged.setTag(uri);
        }
        return true;
    }

    /**
     * Starts the drag with an empty plain-text clip, a shadow drawn from the pressed view and a
     * PassObject naming it, which onDrag reads on drop. Returning true consumes the long press, so
     * the same press does not also open the editor.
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
     * Wraps the source view as the drag's local state, which only views in the same activity can
     * read.
     */
    class PassObject {
        View view;

        PassObject(View view) {
            this.view = view;
        }
    }
}
