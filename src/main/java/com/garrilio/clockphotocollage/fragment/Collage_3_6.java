/*
 * Lays out three picked images around an analog clock and supports editing and reordering them.
 * onCreateView inflates the layout, wires each image view to this fragment's click, drag and
 * long-press listeners, then shares ImagePickerActivity.mSelectedImages as select and loads its
 * first three Uris, also stored as view tags. Tapping a slot records which slot and which Uri in
 * static CollageEditingActivity fields before opening ImageEditActivity, and onActivityResult uses
 * those same fields to put the result in place. Dragging one slot onto another swaps their images,
 * tags and select entries.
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

public class Collage_3_6 extends Fragment implements View.OnClickListener, View.OnDragListener {

    public static final int SELECT_URI = 20;
    public AnalogClock analog_clock;
    /**
     * Static and shared by all instances; after onCreateView it is the same list object as
     * ImagePickerActivity.mSelectedImages, so changes made here show there too. Entry i backs
     * iv_Image(i+1).
     */
    public static ArrayList select = new ArrayList();
    public ImageView iv_Image1;
    public ImageView iv_Image2;
    public ImageView iv_Image3;
    private View rootview;

    /**
     * Wraps the view a drag started from; passed as local state and unwrapped on drop.
     */
    class PassObject {
        View view;

        PassObject(View view) {
            this.view = view;
        }
    }

    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        this.rootview = layoutInflater.inflate(R.layout.fragment_collage_3_6, viewGroup, false);
        bindView();
        // Needs three or more Uri entries, else setImages fails with IndexOutOfBoundsException.
        // bindView must come first because setImages writes into the views it looks up.
        select = ImagePickerActivity.mSelectedImages;
        setImages();
        return this.rootview;
    }

    private void bindView() {
        analog_clock = this.rootview.findViewById(R.id.analog_clock);
        this.iv_Image1 = this.rootview.findViewById(R.id.iv_Image1);
        this.iv_Image1.setOnClickListener(this);
        this.iv_Image1.setOnDragListener(this);
        this.iv_Image1.setOnLongClickListener(new dragTouchListener());
        this.iv_Image2 = this.rootview.findViewById(R.id.iv_Image2);
        this.iv_Image2.setOnClickListener(this);
        this.iv_Image2.setOnDragListener(this);
        this.iv_Image2.setOnLongClickListener(new dragTouchListener());
        this.iv_Image3 = this.rootview.findViewById(R.id.iv_Image3);
        this.iv_Image3.setOnClickListener(this);
        this.iv_Image3.setOnDragListener(this);
        this.iv_Image3.setOnLongClickListener(new dragTouchListener());
    }

    /**
     * Picasso loads a File made from each Uri's string form, so the picture appears only when that
     * string is a readable path; no_image covers loading and failure. The tags keep the same Uris
     * and are what clicks and drops read later.
     */
    private void setImages() {
        Picasso.with(getActivity()).load(new File(((Uri) select.get(0)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(this.iv_Image1);
        Picasso.with(getActivity()).load(new File(((Uri) select.get(1)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(this.iv_Image2);
        Picasso.with(getActivity()).load(new File(((Uri) select.get(2)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(this.iv_Image3);
        this.iv_Image1.setTag(select.get(0));
        this.iv_Image2.setTag(select.get(1));
        this.iv_Image3.setTag(select.get(2));
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_Image1:
                // The slot name and Uri go into static fields because onActivityResult has no
                // other way to know which slot was tapped.
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri) this.iv_Image1.getTag();
                // onActivityResult acts only on this request code.
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                return;
            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg = "img2";
                CollageEditingActivity.selectedUri = (Uri) this.iv_Image2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                return;
            case R.id.iv_Image3:
                CollageEditingActivity.SelectedImg = "img3";
                CollageEditingActivity.selectedUri = (Uri) this.iv_Image3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                return;
            default:
                return;
        }
    }

    /**
     * Copies the edited Uri into the slot SelectedImg names: list entry, displayed image and tag
     * all change. Example: tapping iv_Image3 sets img3, so index 2 and iv_Image3 receive the
     * result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Nothing changes unless the editor also set isChanged.
        if (resultCode == Activity.RESULT_OK && requestCode == SELECT_URI && CollageEditingActivity.isChanged) {
            if (CollageEditingActivity.SelectedImg.equals("img1")) {
                select.set(0, CollageEditingActivity.selectedUri);
                this.iv_Image1.setImageURI(CollageEditingActivity.selectedUri);
                this.iv_Image1.setTag(CollageEditingActivity.selectedUri);
                // Reset so a later result cannot be applied to this slot a second time.
                CollageEditingActivity.SelectedImg = "";
            } else if (CollageEditingActivity.SelectedImg.equals("img2")) {
                select.set(1, CollageEditingActivity.selectedUri);
                this.iv_Image2.setImageURI(CollageEditingActivity.selectedUri);
                this.iv_Image2.setTag(CollageEditingActivity.selectedUri);
                CollageEditingActivity.SelectedImg = "";
            } else if (CollageEditingActivity.SelectedImg.equals("img3")) {
                select.set(2, CollageEditingActivity.selectedUri);
                this.iv_Image3.setImageURI(CollageEditingActivity.selectedUri);
                this.iv_Image3.setTag(CollageEditingActivity.selectedUri);
                CollageEditingActivity.SelectedImg = "";
            }
            CollageEditingActivity.isChanged = false;
        }
    }

    /**
     * Every event returns true; answering ACTION_DRAG_STARTED that way keeps the slot subscribed
     * to the drag so it can get the drop.
     */
    public boolean onDrag(View view, DragEvent dragEvent) {
        // On drop, swap image and tag between the target and the dragged view
        if (dragEvent.getAction() == DragEvent.ACTION_DROP) {
            ImageView imageView = (ImageView) view;
            // Kept aside first; if the dragged view were overwritten before this read, both slots
            // would show the target's image.
            Drawable drawable = ((ImageView) ((PassObject) dragEvent.getLocalState()).view).getDrawable();
            ((ImageView) ((PassObject) dragEvent.getLocalState()).view).setImageDrawable(imageView.getDrawable());
            imageView.setImageDrawable(drawable);
            // The tag is swapped along with the drawable so a later click edits the image now
            // shown, and the select entries swap with them.
            List<View> slots = Arrays.asList(iv_Image1, iv_Image2, iv_Image3);
            // Example: dropping iv_Image2 onto iv_Image1 gives indexes 0 and 1, so those two
            // entries exchange. A view dropped on itself swaps one index with itself, a no-op.
            Collections.swap(select, slots.indexOf(view), slots.indexOf(((PassObject) dragEvent.getLocalState()).view));
            Uri uri2 = (Uri) view.getTag();
            view.setTag(((PassObject) dragEvent.getLocalState()).view.getTag());
            ((PassObject) dragEvent.getLocalState()).view.setTag(uri2);
        }
        return true;
    }

    private class dragTouchListener implements View.OnLongClickListener {
        private dragTouchListener() {
        }

        /**
         * Begins a drag with an empty text clip, the view's own shadow and a PassObject for it.
         * Returning true consumes the long press, so no click is delivered.
         */
        public boolean onLongClick(View view) {
            view.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(view), new PassObject(view), 0);
            return true;
        }
    }
}
