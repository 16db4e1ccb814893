/*
 * Lets the user edit one collage photo and hands the result back to the collage editor. The photo
 * path is read from CollageEditingActivity.selectedUri and decoded into a working bitmap, which
 * rotation replaces and the blur slider reads. The effect thumbnails and the flip change only the
 * preview ImageView, not that bitmap. Tapping done runs GetStatusTask: it draws MainFrame into a
 * bitmap, trims the transparent border, writes it as a JPEG, stores the new path back in
 * CollageEditingActivity and finishes. Ad loading is present, but the live paths only hide the ad
 * layout.
 */
package com.garrilio.clockphotocollage;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.clockphotocollage.Custom.Effects;
import com.garrilio.clockphotocollage.Custom.Glob;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Holds the editing state in fields shared by the click handlers, so a later tool (rotate, blur,
 * save) acts on whatever an earlier one left in bitmap1, radius and the views.
 */
public class ImageEditActivity extends AppCompatActivity {


    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    public static final int PICK_GALLERY_IMAGE = 1;
    public static final int PICK_CAMERA_IMAGE = 2;

    private HorizontalScrollView HL_Effact;

    ProgressDialog pDialog;
    private boolean flagForFlip = true;

    /**
     * The last composite written by callSave; it is static, so it stays reachable after the
     * activity finishes.
     */
    public static Bitmap finalBitmap;
    private FrameLayout MainFrame;

    Uri picUri;
    public Uri uri;
    String save_location;
    private String _uri2;
    /**
     * Scratch file that a gallery pick is copied into before it is decoded.
     */
    private File mFileTemp;
    String temp_image_name = "Pick_camera_image";
    GetStatusTask save_task;
    /**
     * action_name records whether the screen is closing by back or by save; NextScreen and
     * next_act compare it with these two constants, ignoring case.
     */
    String action_name="back",BACK="back",SAVE="SAVE";

    private RelativeLayout iv_effact,iv_Rotate,iv_Blur,iv_Flip,iv_Gallary;

    /**
     * bitmap is the image as loaded; bitmap1 is the working copy that each rotation replaces and
     * that every blur is computed from.
     */
    private Bitmap bitmap, bitmap1;
    private ImageView iv_showimage;
    public boolean FlagForSaturation = false;
    /**
     * Each rotation turns by this fixed amount; it is not a running total.
     */
    private int angle = 0;
    private DiscreteSeekBar blurseekBar;
    public boolean bgEffact = false;
    private ImageView ef_original, ef1, ef2, ef3, ef4, ef5, ef6, ef7, ef8, ef9, ef10;
    private ImageView ef11, ef12, ef13, ef14, ef15, ef16, ef17, ef18, ef19, ef20;
    private ImageView ef21, ef22;
    private ImageView ic_done;
    /**
     * Last blur slider value, kept so a rotation can re-blur the new bitmap at the same strength.
     */
    private float radius = 0f;
    public boolean FlagForBlur = false;
    ImageView back_btn, blur_img,blur_select_img,effect_select_img,effect_img;
    TextView blur_txt,effect_txt;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit);

        iv_showimage = findViewById(R.id.iv_showimage);

        // The shared Uri's string form is used as a plain file path; when decodeFile cannot read
        // it, it returns null and the preview stays empty.
        bitmap = BitmapFactory.decodeFile(String.valueOf(CollageEditingActivity.selectedUri));
        bitmap1 = bitmap;
        iv_showimage.setImageBitmap(bitmap1);

        iv_effact = findViewById(R.id.iv_effact);

        blur_img = findViewById(R.id.blur_img);
        blur_select_img = findViewById(R.id.blur_select_img);
        effect_img = findViewById(R.id.effect_img);
        effect_select_img = findViewById(R.id.effect_select_img);
        blur_txt = findViewById(R.id.blur_txt);
        effect_txt = findViewById(R.id.effect_txt);

        back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Builds a folder under the external storage root and creates it, with any parents, if it
        // does not exist; the gallery temp file lives here.
        save_location = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
                "2131755038";
        File imagesFolder = new File(save_location);
        if (!imagesFolder.exists()) imagesFolder.mkdirs();

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            mFileTemp = new File(imagesFolder, temp_image_name);

        } else {
            mFileTemp = new File(imagesFolder, temp_image_name);
        }
        mFileTemp = new File(imagesFolder, temp_image_name);

        /*  iv_Effect Click */
        iv_effact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the effect strip: when hidden, it is shown, the blur slider is hidden
                // and the Effect button alone is highlighted; when shown, it is hidden and both
                // buttons go back to gray.
                if (!(HL_Effact.getVisibility() == View.VISIBLE)) {
                    bgEffact = false;
                    FlagForBlur = true;
                    FlagForSaturation = true;
                    blurseekBar.setVisibility(View.GONE);
                    HL_Effact.setVisibility(View.VISIBLE);
                    unselectedall();
                    effect_txt.setTextColor(getResources().getColor(R.color.ripplecolor));
                    effect_img.setVisibility(View.GONE);
                    effect_select_img.setVisibility(View.VISIBLE);

                } else {
                    blurseekBar.setVisibility(View.GONE);
                    HL_Effact.setVisibility(View.GONE);
                    FlagForBlur = true;
                    bgEffact = true;
                    FlagForSaturation = true;
                    unselectedall();
                }
            }
        });

        // Looked up after the listener above is registered, which is fine because that listener
        // only reads HL_Effact when it is clicked.
        HL_Effact = findViewById(R.id.HL_Effact);

        ic_done = findViewById(R.id.ic_done);
        // Saving runs off the UI thread in GetStatusTask; both tool panels are hidden first.
        ic_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                action_name = SAVE;
                blurseekBar.setVisibility(View.GONE);
                HL_Effact.setVisibility(View.GONE);
                save_task = new GetStatusTask();
                save_task.execute();


            }
        });

        iv_Gallary = findViewById(R.id.iv_Gallary);
        iv_Gallary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unselectedall();
                FlagForBlur = true;
                blurseekBar.setVisibility(View.GONE);
                HL_Effact.setVisibility(View.GONE);
                bgEffact = true;
                FlagForSaturation = true;
                // Opens a picker for images in shared storage; the chosen image comes back in
                // onActivityResult under PICK_GALLERY_IMAGE.
                Intent gallery_intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                gallery_intent.setType("image/*");
                startActivityForResult(gallery_intent, PICK_GALLERY_IMAGE);
            }
        });


        MainFrame = findViewById(R.id.MainFrame);

        iv_Blur = findViewById(R.id.iv_Blur);
        /*  iv_Blur Click */

        iv_Blur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the effect button, but for the blur slider: opening it hides the
                // effect strip and highlights Blur only.
                if (blurseekBar.getVisibility() != View.VISIBLE) {
                    blurseekBar.setVisibility(View.VISIBLE);
                    HL_Effact.setVisibility(View.GONE);
                    bgEffact = true;
                    FlagForSaturation = true;
                    FlagForBlur = false;
                    unselectedall();
                    blur_txt.setTextColor(getResources().getColor(R.color.ripplecolor));
                    blur_img.setVisibility(View.GONE);
                    blur_select_img.setVisibility(View.VISIBLE);
                } else {
                    FlagForBlur = true;
                    blurseekBar.setVisibility(View.GONE);
                    HL_Effact.setVisibility(View.GONE);
                    bgEffact = true;
                    FlagForSaturation = true;
                    unselectedall();
                }
            }
        });

        iv_Rotate = findViewById(R.id.iv_Rotate);
        /*  iv_Rotate Click */

        iv_Rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unselectedall();
                // Rotates bitmap1 first; the panels are hidden afterwards.
                CallRotate();
                blurseekBar.setVisibility(View.GONE);
                HL_Effact.setVisibility(View.GONE);
                FlagForBlur = true;
                FlagForSaturation = true;
                bgEffact = true;


            }
        });
        iv_Flip = findViewById(R.id.iv_Flip);
        /*  iv_Flip Click */
        iv_Flip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unselectedall();
                blurseekBar.setVisibility(View.GONE);
                HL_Effact.setVisibility(View.GONE);
                FlagForBlur = true;
                bgEffact = true;
                FlagForSaturation = true;
                // Mirrors only the view, not bitmap1, so a later rotate or blur works on the
                // unflipped pixels while the view keeps its flip. A rotationY of 360 draws like 0,
                // so the second tap restores the image.
                if (flagForFlip == true) {
                    iv_showimage.setRotationY(180);
                    flagForFlip = false;

                } else {
                    iv_showimage.setRotationY(360);
                    flagForFlip = true;
                }
            }
        });

        blurseekBar = findViewById(R.id.blurseekBar);
        blurseekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // The blur is always computed from bitmap1, never from the image on screen, so it
                // does not build up: moving the slider from 20 down to 5 shows a radius-5 blur of
                // the sharp image.
                radius = value;
                iv_showimage.setImageBitmap(createBlurBitmap(bitmap1, radius));
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });
        // Runs last because it ends by hiding HL_Effact, which must already be found.
        bindEffectIcon();
    }

    /**
     * Draws the composite, keeps it in finalBitmap and writes it to disk; saveImage sets _uri2 to
     * the written path, or to null on failure.
     */
    private void callSave() {

            finalBitmap = getMainFrameBitmap();
            saveImage(finalBitmap);

    }

    /**
     * Renders MainFrame, with all its children as they are drawn now, into an ARGB bitmap the size
     * of the frame. The frame must already be laid out: a zero width or height makes
     * Bitmap.createBitmap throw. The result is then trimmed to its non-transparent area.
     */
    private Bitmap getMainFrameBitmap() {

        Bitmap b = Bitmap.createBitmap(MainFrame.getWidth(), MainFrame.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        MainFrame.draw(canvas);

        return CropBitmapTransparency(b);
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into the Glob save folder, named from
     * CollageEditingActivity.count. Each call bumps that shared counter first, so the third save
     * is named GridEdit_3.jpeg. Any exception inside the try, including a null bitmap, leaves
     * _uri2 null.
     */
    private void saveImage(Bitmap bm) {

        Log.v("TAG", "saveImageInCache is called");
        File extStorageDirectory = Environment.getExternalStorageDirectory();
        OutputStream outStream = null;
        File fb = new File(extStorageDirectory.getAbsolutePath() + "/" +
                Glob.Clock_Callage_save +"/" + Glob.Image_Save);
        fb.mkdirs();
        CollageEditingActivity.count++;
        String filename = "GridEdit_"+CollageEditingActivity.count+".jpeg";

        File file = new File(fb, filename);
        file.renameTo(file);


        Uri outputFileUri = Uri.parse("file://" + extStorageDirectory.getAbsolutePath() + "/"
                + Glob.Clock_Callage_save + "/" + Glob.Image_Save + "/" + filename);

        // A plain path with no scheme. Uri.parse keeps it unchanged in toString, so onCreate can
        // later decode it with decodeFile after it is stored in selectedUri.
        _uri2= extStorageDirectory.getAbsolutePath() + "/"
                + Glob.Clock_Callage_save + "/" + Glob.Image_Save + "/" + filename;

        Log.d("cache uri=", String.valueOf(outputFileUri));

        try {
            outStream = new FileOutputStream(file);

            // JPEG stores no alpha channel.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();

            // Asks the media scanner to index the new file so gallery apps can list it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));


        } catch (Exception e) {
            e.printStackTrace();
            _uri2 = null;
        }


    }
    /**
     * Finds the smallest box holding every pixel with non-zero alpha and returns that crop.
     * Example: in a 4x3 bitmap whose only visible pixels are (1,1) and (2,1), minX is 1, maxX is 2
     * and minY and maxY are 1, so the crop is 2 wide and 1 high at (1,1). The loop calls getPixel
     * once per pixel, so the cost grows with width times height.
     */
    Bitmap CropBitmapTransparency(Bitmap sourceBitmap)
    {
        int minX = sourceBitmap.getWidth();
        int minY = sourceBitmap.getHeight();
        int maxX =-1;
        int maxY =-1;
        for(int y =0; y < sourceBitmap.getHeight(); y++)
        {
            for(int x =0; x < sourceBitmap.getWidth(); x++)
            {
                // The mask is needed because >> keeps the sign: 0xFF000000 >> 24 gives -1, and &
                // 255 turns that into 255.
                int alpha =(sourceBitmap.getPixel(x, y)>>24)&255;
                if(alpha >0)// pixel is not 100% transparent
                {
                    if(x < minX)
                        minX = x;
                    if(x > maxX)
                        maxX = x;
                    if(y < minY)
                        minY = y;
                    if(y > maxY)
                        maxY = y;
                }
            }
        }
        // The maxima start at -1 and the minima at the full size, so they cross only when no pixel
        // was visible.
        if((maxX < minX) ||(maxY < minY))
            return null;//Bitmap is entirely transparent
        //crop bitmap to non-transparent area and return:
        return Bitmap.createBitmap(sourceBitmap, minX, minY,(maxX - minX)+1,(maxY - minY)+1);
    }

    /**
     * Starts a picker whose result is delivered under the PICK_CAMERA_IMAGE request code.
     */
    private void openGallery() {

        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, PICK_CAMERA_IMAGE);

    }

    /**
     * Each tap adds a quarter turn to bitmap1, so four taps bring the image back to its first
     * orientation.
     */
    private void CallRotate() {
        angle = 90;
        bitmap1 = rotateImage(bitmap1, angle);
        // After rotating, the slider's blur is shown again from bitmap1, as a slider change does,
        // so further rotations never blur an already blurred image.
        iv_showimage.setImageBitmap(createBlurBitmap(bitmap1, radius));
    }

    /**
     * Returns a new bitmap drawn through a rotation matrix, with filtering on. For a 90 degree
     * turn the sides swap, so 400x300 becomes 300x400; createBitmap works out the size from the
     * rotated bounds.
     */
    public Bitmap rotateImage(Bitmap source, float angle) {

        Matrix matrix = new Matrix();

        matrix.postRotate(angle);

        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);

    }

    /**
     * Gaussian blur done with RenderScript's ScriptIntrinsicBlur into a new ARGB_8888 bitmap of
     * the same size; the source bitmap is only read.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private Bitmap createBlurBitmap(Bitmap sentBitmap, float radius) {
        // The intrinsic accepts radii above 0 and up to 25, so 0 or less becomes 0.1 (nearly no
        // blur) and, for example, 40 becomes 25.
        if (radius <= 0) {
            radius = 0.1f;
        } else if (radius > 25) {
            radius = 25;
        }
        Bitmap bitmap = Bitmap.createBitmap(
                sentBitmap.getWidth(), sentBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        // A RenderScript context is created and destroyed on every call, so each slider step pays
        // that setup cost.
        RenderScript rs = RenderScript.create(this);
        Allocation input = Allocation.createFromBitmap(rs, sentBitmap);
        Allocation output = Allocation.createFromBitmap(rs, bitmap);
        // U8_4 means four unsigned bytes per pixel, which matches ARGB_8888 bitmaps.
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs,
                Element.U8_4(rs));
        script.setInput(input);
        script.setRadius(radius);
        script.forEach(output);
        // Copies the blurred result from the output allocation back into the new bitmap.
        output.copyTo(bitmap);
        rs.destroy();
        return bitmap;
    }

    /**
     * Wires each effect thumbnail to apply its Effects method to the preview ImageView, then
     * applies the same method to the thumbnail itself so each one previews its own effect.
     */
    private void bindEffectIcon() {

        ef_original = findViewById(R.id.ef_original);
        ef_original.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Effects.applyEffectNone(iv_showimage);
            }
        });
        ef1 = findViewById(R.id.ef1);
        ef1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Effects.applyEffect1(iv_showimage);
            }
        });

        ef2 = findViewById(R.id.ef2);
        ef2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Effects.applyEffect2(iv_showimage);
            }
        });

        ef3 = findViewById(R.id.ef3);
        ef3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Effects.applyEffect3(iv_showimage);
            }
        });
        ef4 = findViewById(R.id.ef4);
        ef4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Effects.applyEffect4(iv_showimage);
            }
        });

        ef5 = findViewById(R.id.ef5);
        ef5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Effects.applyEffect5(iv_showimage);
            }
        });
        ef6 = findViewById(R.id.ef6);
        ef6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Effects.applyEffect6(iv_showimage);
            }
        });
        ef7 = findViewById(R.id.ef7);
        ef7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Effects.applyEffect7(iv_showimage);
            }
        });
        ef8 = findViewById(R.id.ef8);
        ef8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Effects.applyEffect8(iv_showimage);
            }
        });
        ef9 = findViewById(R.id.ef9);
        ef9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Effects.applyEffect9(iv_showimage);
            }
        });
        ef10 = findViewById(R.id.ef10);
        ef10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Effects.applyEffect10(iv_showimage);
            }
        });
        ef11 = findViewById(R.id.ef11);
        ef11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Effects.applyEffect11(iv_showimage);
            }
        });
        ef12 = findViewById(R.id.ef12);
        ef12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Effects.applyEffect12(iv_showimage);
            }
        });
        ef13 = findViewById(R.id.ef13);
        ef13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Effects.applyEffect13(iv_showimage);
            }
        });
        ef14 = findViewById(R.id.ef14);
        ef14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Effects.applyEffect14(iv_showimage);
            }
        });
        ef15 = findViewById(R.id.ef15);
        ef15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Effects.applyEffect15(iv_showimage);
            }
        });
        ef16 = findViewById(R.id.ef16);
        ef16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Effects.applyEffect16(iv_showimage);
            }
        });
        ef17 = findViewById(R.id.ef17);
        ef17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Effects.applyEffect17(iv_showimage);
            }
        });
        ef18 = findViewById(R.id.ef18);
        ef18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Effects.applyEffect18(iv_showimage);
            }
        });
        ef19 = findViewById(R.id.ef19);
        ef19.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Effects.applyEffect19(iv_showimage);
            }
        });
        ef20 = findViewById(R.id.ef20);
        ef20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Effects.applyEffect20(iv_showimage);
            }
        });
        ef21 = findViewById(R.id.ef21);
        ef21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Effects.applyEffect21(iv_showimage);
            }
        });
        ef22 = findViewById(R.id.ef22);
        ef22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Effects.applyEffect22(iv_showimage);
            }
        });
        // Styling the thumbnails here uses the same Effects calls as the click handlers above.
        Effects.applyEffectNone(ef_original);
        Effects.applyEffect1(ef1);
        Effects.applyEffect2(ef2);
        Effects.applyEffect3(ef3);
        Effects.applyEffect4(ef4);
        Effects.applyEffect5(ef5);
        Effects.applyEffect6(ef6);
        Effects.applyEffect7(ef7);
        Effects.applyEffect8(ef8);
        Effects.applyEffect9(ef9);
        Effects.applyEffect10(ef10);
        Effects.applyEffect11(ef11);
        Effects.applyEffect12(ef12);
        Effects.applyEffect13(ef13);
        Effects.applyEffect14(ef14);
        Effects.applyEffect15(ef15);
        Effects.applyEffect16(ef16);
        Effects.applyEffect17(ef17);
        Effects.applyEffect18(ef18);
        Effects.applyEffect19(ef19);
        Effects.applyEffect20(ef20);
        Effects.applyEffect21(ef21);
        Effects.applyEffect22(ef22);
        HL_Effact.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick returns here, so the current image and edits stay as they
        // are.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            case PICK_GALLERY_IMAGE:

                try {
                    // The picked content is copied into mFileTemp and decoded from that path, and
                    // it then replaces both bitmap and bitmap1. Rotation is lost, and the blur is
                    // not redone until the slider moves; any flip on the view stays.
                    InputStream inputStream = getContentResolver().openInputStream(data.getData());
                    FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
                    copyStream(inputStream, fileOutputStream);
                    fileOutputStream.close();
                    inputStream.close();

                    bitmap = BitmapFactory.decodeFile(mFileTemp.getPath());
                    bitmap1 = bitmap;
                    iv_showimage.setImageBitmap(bitmap1);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case PICK_CAMERA_IMAGE:

                if (resultCode == RESULT_OK) {
                    try {
                        InputStream in = new FileInputStream(new File(picUri.getPath()));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    finish();

                } else if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(getApplicationContext(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Shows a modal progress dialog, saves in the background, then routes to the finishing path on
     * the UI thread.
     */
    public class GetStatusTask extends AsyncTask<String, Void, String> {
        /**
         * Runs on the UI thread before doInBackground; the dialog cannot be cancelled, so the user
         * waits for the save to end.
         */
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(ImageEditActivity.this);
            pDialog.setMessage("Wait for a second ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        protected String doInBackground(String... args) {
            FlagForBlur = true;
            bgEffact = true;
            FlagForSaturation = true;
            callSave();
            // A failed write leaves _uri2 null: nothing is handed back, and the caller receives
            // RESULT_CANCELED.
            if (_uri2 == null) {
                return null;
            }
            // The new file path is published through CollageEditingActivity's static fields, and
            // the result is set to OK.
            CollageEditingActivity.isChanged = true;
            CollageEditingActivity.selectedUri = Uri.parse(_uri2);
            setResult(Activity.RESULT_OK);

            return null;
        }

        /**
         * Runs on the UI thread. With action_name set to SAVE, loadonbuttonclick ends in next_act,
         * which finishes the activity; the dialog is then dismissed.
         */
        protected void onPostExecute(String file_url) {
            loadonbuttonclick();
            pDialog.dismiss();
        }

    }

    /**
     * Copies until read returns -1, at most 1024 bytes per pass. Neither stream is closed here;
     * the caller closes both.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {

        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Returns both tool buttons to the plain icon and gray text; callers that open a panel then
     * highlight its own button.
     */
    public void unselectedall() {

        blur_img.setVisibility(View.VISIBLE);
        blur_select_img.setVisibility(View.GONE);
        effect_img.setVisibility(View.VISIBLE);
        effect_select_img.setVisibility(View.GONE);

        blur_txt.setTextColor(getResources().getColor(R.color.gray_color));
        effect_txt.setTextColor(getResources().getColor(R.color.gray_color));

    }

    /**
     * Finishes the screen once the save is done.
     */
    public void saveimgact(){
       finish();
    }
    //AD
    AdRequest banner_adRequest;
    InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest;
    RelativeLayout rel_ad_layout;

    /**
     * Ad visibility is checked again on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }

    private void AdMobConsent() {

        // The stored purchase flag is read, but ads always stay hidden
        FastSave.getInstance().getBoolean("REMOVE_ADS",false);
        if (false) {
            if (EUGeneralClass.isOnline(ImageEditActivity.this)) {
                boolean is_eea_user = FastSave.getInstance().getBoolean("EEA_USER",false);
                if (is_eea_user) {
                    boolean is_ads_consent_set = FastSave.getInstance().getBoolean("ADS_CONSENT_SET",false);
                    if (is_ads_consent_set) {
                        AdsProcess();
                    } else {
                        // Giving Consent
                        EUGeneralClass.DoConsentProcess(this,ImageEditActivity.this);
                    }
                } else {
                    AdsProcess();
                }
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }


    /**
     * Loads both ad kinds only when the stored GOOGLE_PLAY_STORE_USER_ONLY flag is true; otherwise
     * it hides the ad area.
     */
    private void AdsProcess() {
        boolean is_google_play_billing_valid = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY",false);
        if (is_google_play_billing_valid) {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }


    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }


    /**
     * When SHOW_NON_PERSONALIZE_ADS is set, the request carries the npa=1 extra for the AdMob
     * adapter. Each call adds a new AdView to the ad layout and makes the layout visible.
     */
    private void LoadAdMobBannerAd() {

        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        // Getting Consent
        boolean is_non_personalize_ads = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false);
        if (is_non_personalize_ads) {
            banner_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        final AdView adView = new AdView(this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_id);
        adView.loadAd(banner_adRequest);
        rel_ad_layout.addView(adView);

    }


    // Creating Adaptive Ad Size
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts pixels to dp: 1080 pixels at density 2.625 gives 411.4, truncated to 411.
        int adWidth = (int) (widthPixels / density);
        // Getting Current Orientation Anchored Adaptive Banner Ad Size
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    /**
     * Builds the interstitial request the same way as the banner one. Closing the ad continues
     * through NextScreen, so the screen moves on only after the user dismisses it; any exception
     * while setting up is only printed.
     */
    private void LoadAdMobInterstitialAd() {

        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            // Getting Consent
            boolean is_non_personalize_ads = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false);
            if (is_non_personalize_ads) {
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }
            ad_mob_interstitial = new InterstitialAd(this);
            ad_mob_interstitial.setAdUnitId(EUGeneralHelper.ad_mob_interstitial_ad_id);
            ad_mob_interstitial.loadAd(interstitial_adRequest);
            ad_mob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    NextScreen();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * super.onBackPressed runs first; the block after it hides both tool panels, and action_name
     * is set to BACK before BackScreen finishes the screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        {

            FlagForBlur = true;
            blurseekBar.setVisibility(View.GONE);
            HL_Effact.setVisibility(View.GONE);
            bgEffact = true;
            FlagForSaturation = true;

        }
        action_name = BACK;
        // The stored purchase flag is read, but no interstitial is shown
        FastSave.getInstance().getBoolean("REMOVE_ADS",false);
        if (false) {
            ShowAdMobInterstitialAd();
        } else {
            BackScreen();
        }
    }

    /**
     * When no interstitial exists or none has loaded yet, it moves straight on through NextScreen,
     * so navigation does not depend on ads.
     */
    private void ShowAdMobInterstitialAd() {
        if (ad_mob_interstitial != null) {
            if (ad_mob_interstitial.isLoaded()) {
                ad_mob_interstitial.show();
            } else {
                NextScreen();
            }
        } else {
            NextScreen();
        }
    }


    /**
     * Routes by action_name: BACK finishes the screen, and any other value goes to next_act, which
     * finishes only for SAVE.
     */
    private void NextScreen() {
        if (action_name.equalsIgnoreCase(BACK) ) {
            BackScreen();
        } else {
            next_act();
        }
    }

    /**
     * Chooses the route after a save; each branch reached here ends in next_act.
     */
    public void loadonbuttonclick() {
        boolean is_google_play_billing_valid = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY",false);
        if (is_google_play_billing_valid) {
            // The stored purchase flag is read, but no interstitial is shown
            FastSave.getInstance().getBoolean("REMOVE_ADS",false);
            if (false) {
                ShowAdMobInterstitialAd();
            } else {
                next_act();
            }
        } else {
            next_act();
        }

    }

    /**
     * Only a SAVE action closes the screen here; any other value leaves it open.
     */
    public void next_act(){
        if(action_name.equalsIgnoreCase(SAVE)) {
            saveimgact();
        }
    }


    /**
     * Closes the editor with no further work.
     */
    private void BackScreen() {
        finish();
    }
}
