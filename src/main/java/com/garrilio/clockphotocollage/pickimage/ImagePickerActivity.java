/*
 * Reads every image path from MediaStore, newest first, and shows them in a grid. Clicks toggle
 * paths in a separate ordered list of chosen paths. The grid's numbered marks come from that list.
 * done copies it into mSelectedImages only when its size equals config.count.
 */
package com.garrilio.clockphotocollage.pickimage;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garrilio.clockphotocollage.CollageEditingActivity;
import com.garrilio.clockphotocollage.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * Lets the user choose, from the device's images, exactly as many photos as the chosen collage
 * frame holds, then opens the collage screen on them.
 */
public class ImagePickerActivity extends AppCompatActivity {

    /**
     * The chosen photos in the order chosen, each a Uri holding the image's plain file path.
     */
    public static ArrayList<Uri> mSelectedImages = new ArrayList<>();
    /**
     * Must be set through setConfig before the activity is created, because onCreate, the click
     * handler and done all read config.count.
     */
    private static Selecter config;

    private final ArrayList<String> imagePaths = new ArrayList<>();
    private final ArrayList<String> chosen = new ArrayList<>();
    private BaseAdapter adapter;

    public static void setConfig(Selecter selecter) {
        config = selecter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);
        ((TextView) findViewById(R.id.picker_title)).setText(countText());
        loadImages();

        GridView grid = findViewById(R.id.image_grid);
        adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = imagePaths.get(position);
                // remove returns true when the photo was already chosen, so a second tap unchooses
                // it. Otherwise the photo is added only while there is room.
                if (!chosen.remove(path)) {
                    if (chosen.size() < config.count) {
                        chosen.add(path);
                    } else {
                        Toast.makeText(ImagePickerActivity.this, "This frame holds " + countText(), Toast.LENGTH_SHORT).show();
                    }
                }
                // Every cell is rebound so the marks after a removed photo shift down: removing
                // the first of three chosen photos renumbers 2 and 3 to 1 and 2.
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                done();
            }
        });
    }

    private String countText() {
        // A count of 1 gives "1 photo" and a count of 3 gives "3 photos".
        return config.count + (config.count == 1 ? " photo" : " photos");
    }

    private void loadImages() {
        // Only the DATA column, the file path, is read. A null cursor leaves the grid empty.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                imagePaths.add(cursor.getString(0));
            }
            cursor.close();
        }
    }

    private void done() {
        if (chosen.size() != config.count) {
            Toast.makeText(this, "Choose " + countText(), Toast.LENGTH_SHORT).show();
            return;
        }
        // Replaces any earlier pick, and the order of choosing becomes the order of the list.
        mSelectedImages.clear();
        for (String path : chosen) {
            // Uri.parse of a plain path gives a Uri with no scheme whose string is the path
            // itself.
            mSelectedImages.add(Uri.parse(path));
        }
        startActivity(new Intent(this, CollageEditingActivity.class));
        // finish takes the picker off the back stack, so going back from the collage screen skips
        // it.
        finish();
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public Object getItem(int position) {
            return imagePaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_picker, parent, false);
            }
            String path = imagePaths.get(position);
            // Thumbnails are decoded at 200×200 and cropped to fill, with no_image shown while
            // loading or when loading fails.
            Picasso.with(ImagePickerActivity.this).load(new File(path)).resize(200, 200).centerCrop()
                    .placeholder(R.drawable.no_image).error(R.drawable.no_image)
                    .into((ImageView) convertView.findViewById(R.id.thumb));
            TextView mark = convertView.findViewById(R.id.mark);
            // indexOf is −1 for a photo that is not chosen, which hides the mark. The second
            // chosen photo shows 2.
            int order = chosen.indexOf(path);
            mark.setVisibility(order < 0 ? View.GONE : View.VISIBLE);
            mark.setText(String.valueOf(order + 1));
            return convertView;
        }
    }
}
