/*
 * Shows the first picked photo in a frame beside an analog clock, and a tap sends that photo to
 * the editor. onCreateView inflates the layout, binds the views, points select at the picker's
 * list and loads entry 0. The tap and the result handler talk to the editor only through static
 * fields of CollageEditingActivity, which are set before the launch and read back after it.
 */
package com.garrilio.clockphotocollage.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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

public class Collage_1_5 extends Fragment implements View.OnClickListener {

    /**
     * Request code for the editor launch; onActivityResult acts only when this value comes back.
     */
    public static final int SELECT_URI = 20;

    public static ArrayList select = new ArrayList<>();

    public AnalogClock analog_clock;
    public ImageView iv_Image;

    private View rootview;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(layout(), container, false);
        bindView();
        // This assigns the reference, so later writes through select change the picker's list
        // itself; the list must hold at least one Uri before setImages runs.
        select = ImagePickerActivity.mSelectedImages;
        setImages();
        return rootview;
    }

    /**
     * The frame's layout; the other one-photo frames of the first tab give their own.
     */
    protected int layout() {
        return R.layout.fragment_collage_1_5;
    }

    private void bindView() {
        iv_Image = rootview.findViewById(R.id.iv_Image);
        analog_clock = rootview.findViewById(R.id.analog_clock);

        iv_Image.setOnClickListener(this);

    }

    private void setImages() {

        // The Uri's string form is read as a file path; no_image shows while loading and if the
        // file can't be read.
        Picasso.with(getActivity()).load(new File(((Uri) select.get(0)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image);
        // The tag keeps the Uri so a tap can pass it on without going back to the list.
        iv_Image.setTag(select.get(0));

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_Image:
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri) iv_Image.getTag();
                Intent intent = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent, SELECT_URI);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or other results leave the photo as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    if (CollageEditingActivity.isChanged) {
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            select.set(0, CollageEditingActivity.selectedUri);
                            iv_Image.setImageURI(CollageEditingActivity.selectedUri);
                            iv_Image.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }
                        // Cleared even when the marker was not "img1", so the flag never carries
                        // over to the next return from the editor.
                        CollageEditingActivity.isChanged = false;
                    }
                    break;
            }
        }
    }
}
