package com.garrilio.clockphotocollage;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garrilio.clockphotocollage.Custom.Glob;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Shows the chosen collage frame filled with the picked photos, adds a caption over it and saves
 * the whole collage as a JPEG.
 */
public class CollageEditingActivity extends AppCompatActivity {

    /**
     * The photo being edited: set by a frame before it opens ImageEditActivity, and set by the
     * editor to the edited file when it is done.
     */
    public static Uri selectedUri;
    /**
     * The frame slot being edited, "img1" to "img4".
     */
    public static String SelectedImg = "";
    /**
     * Set by the editor when it saved an edit for the frame to take.
     */
    public static boolean isChanged = false;
    /**
     * Number of the last edited photo saved, so each edit gets its own file.
     */
    public static int count = 0;

    /**
     * Only results carrying this request code are handled.
     */
    private static final int TEXT_REQUEST = 30;
    private static final List<String> TABS = Arrays.asList("one", "two", "three", "four");

    private FrameLayout collage_area;
    private TextView caption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage_editing);
        collage_area = findViewById(R.id.collage_area);
        caption = findViewById(R.id.caption);

        // "two_3" is the third frame of the second tab: fragment Collage_2_3, frame number 23.
        String[] frame = SelectCollageActivity.CollageNumber.split("_");
        // An unknown tab name gives indexOf -1 and so tab 0. A name without "_" fails on frame[1],
        // and a non-numeric cell fails in parseInt.
        int tab = TABS.indexOf(frame[0]) + 1;
        AppHelper.frameno = tab * 10 + Integer.parseInt(frame[1]);
        // After recreation the fragment manager restores the frame itself. Adding it again would
        // stack a second frame.
        if (savedInstanceState == null) {
            try {
                // The frame class needs a public no-argument constructor.
                Fragment fragment = (Fragment) Class.forName("com.garrilio.clockphotocollage.fragment.Collage_" + tab + "_" + frame[1]).newInstance();
                getFragmentManager().beginTransaction().add(R.id.collage_frame, fragment).commit();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No collage frame " + SelectCollageActivity.CollageNumber, e);
            }
        }

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.text_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(CollageEditingActivity.this, Text_screenActivity.class), TEXT_REQUEST);
            }
        });
        findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveCollage();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TEXT_REQUEST && resultCode == RESULT_OK) {
            // "pass" is the text and "color" falls back to opaque white. "fonts" is an asset path
            // such as "fonts/Fonty.ttf".
            caption.setText(data.getStringExtra("pass"));
            caption.setTextColor(data.getIntExtra("color", 0xffffffff));
            caption.setTypeface(Typeface.createFromAsset(getAssets(), data.getStringExtra("fonts")));
            caption.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Draws the collage area (photos, clock and caption) into a JPEG and opens the final screen
     * on it.
     */
    private void saveCollage() {
        // The area must be laid out first. A width or height of zero makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(collage_area.getWidth(), collage_area.getHeight(), Bitmap.Config.ARGB_8888);
        // This draws the whole view tree, so the caption and clock appear as they do on screen.
        collage_area.draw(new Canvas(bitmap));
        File folder = new File(Environment.getExternalStorageDirectory(), Glob.Clock_Callage_save + "/" + Glob.Image_Save);
        // If the folder cannot be made, the stream below throws and the toast shows.
        folder.mkdirs();
        // Names are unique to the millisecond; two saves in the same millisecond write the same
        // file.
        File file = new File(folder, "Collage_" + System.currentTimeMillis() + ".jpeg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Toast.makeText(this, "The collage could not be saved", Toast.LENGTH_SHORT).show();
            return;
        }
        // This is only reached once the stream is closed, so the final screen gets a complete
        // file.
        Intent intent = new Intent(this, ImageSaveFinalActivity.class);
        intent.putExtra("imageresult", file.getAbsolutePath());
        startActivity(intent);
    }
}
