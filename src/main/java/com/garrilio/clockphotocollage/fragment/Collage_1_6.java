/*
 * Displays one photo from the image picker next to an analog clock and opens ImageEditActivity
 * when the photo is tapped. onCreateView binds the views, shares the picker's list through select
 * and loads its first Uri. onClick writes the slot marker and Uri into CollageEditingActivity's
 * static fields, and onActivityResult reads them back to replace the picture.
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

public class Collage_1_6 extends Fragment implements View.OnClickListener {

    public static final int SELECT_URI = 20;

    public static ArrayList select = new ArrayList<>();

    public AnalogClock analog_clock;
    public ImageView iv_Image;

    private View rootview;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_1_6, container, false);
        bindView();
        // select now names the same list object as ImagePickerActivity.mSelectedImages, so the
        // set() in onActivityResult updates the picker's selection too.
        select = ImagePickerActivity.mSelectedImages;
        setImages();

        return rootview;
    }

    private void bindView() {

        iv_Image = rootview.findViewById(R.id.iv_Image);
        analog_clock = rootview.findViewById(R.id.analog_clock);

        iv_Image.setOnClickListener(this);

    }

    private void setImages() {

        // get(0) throws on an empty list; a Uri whose string is not a readable file path ends on
        // the no_image drawable.
        Picasso.with(getActivity()).load(new File(((Uri) select.get(0)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image);
        iv_Image.setTag(select.get(0));

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_Image:
                // "img1" is the only marker this frame checks on return.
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
        // Only RESULT_OK with request code 20 gets past here.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    if (CollageEditingActivity.isChanged) {
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            select.set(0, CollageEditingActivity.selectedUri);
                            // Shown with setImageURI directly rather than through Picasso, and
                            // re-tagged so the next tap opens the edited picture.
                            iv_Image.setImageURI(CollageEditingActivity.selectedUri);
                            iv_Image.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }
                        CollageEditingActivity.isChanged = false;
                    }
                    break;
            }
        }
    }
}
