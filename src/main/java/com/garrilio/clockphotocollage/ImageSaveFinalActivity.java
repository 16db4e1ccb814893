/*
 * Shows a saved collage image whose file path arrives in the "imageresult" extra, and offers
 * sharing, going home, or using it as a live wallpaper. Home and the wallpaper flow both set
 * action_name and then pass through loadonbuttonclick to next_act, which dispatches on that
 * string, so the action must be set before that call. The wallpaper flow confirms in a dialog,
 * then GetStatusTask stores the image as Base64 PNG text plus the frame number in preferences
 * before opening the system live-wallpaper preview for LiveWallpaperService. The ad helpers decide
 * whether the banner area is hidden or filled, and whether an interstitial runs before navigating.
 */
package com.garrilio.clockphotocollage;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ImageSaveFinalActivity extends AppCompatActivity {

    /**
     * Static, so it keeps the path of the last image opened here after this activity is gone; the
     * share button reads it when building the stream Uri.
     */
    public static String image_path;
    private RelativeLayout wallpaper,Home;

    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;
    InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest;

    /**
     * Holds which navigation next_act or NextScreen should perform; compared case-insensitively
     * against BACK, HOME and SET_WALLPAPER, and left at "back" until a button changes it.
     */
    String action_name = "back";
    String BACK = "back";
    String HOME = "HOME";
    String SET_WALLPAPER = "SET_WALLPAPER";

    Bitmap  bitmapImg;
    GetStatusTask wallpaper_task;
    /**
     * Base64 text of the wallpaper bitmap, written on the background thread in GetStatusTask and
     * also saved to preferences under GLITTER_NAME.
     */
    static String Backguoundstring;
    ProgressDialog pDialog;
    ImageView iv_Final_Image;
    private RelativeLayout share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_save_final);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        iv_Final_Image = findViewById(R.id.iv_Show_Image);
        image_path = getIntent().getStringExtra("imageresult");
        // If the path is null or the file cannot be decoded, createFromPath gives null and the
        // view stays empty.
        iv_Final_Image.setImageDrawable(Drawable.createFromPath(image_path));

        Home = findViewById(R.id.Home);
        Home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before loadonbuttonclick so that next_act takes the homeact branch.
                action_name = HOME;
                loadonbuttonclick();
            }
        });

        share = findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent shareintent = new Intent(Intent.ACTION_SEND);
                shareintent.setType("image/*");
                // The Uri is built from the static image_path, so it points at whatever file this
                // activity last received.
                shareintent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(image_path)));
                startActivity(Intent.createChooser(shareintent, "Share Image using"));

            }
        });
        wallpaper = findViewById(R.id.wallpaper);
        wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dailogcall();
            }
        });
    }

    /**
     * Asks for confirmation; only the YES button starts the save-then-set-wallpaper sequence, NO
     * just closes the dialog.
     */
    private void Dailogcall() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ImageSaveFinalActivity.this);
        builder.setMessage("Are you sure you want Set this Image on wallpaper ?");

        builder.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // Requires the view to hold a BitmapDrawable: an empty view (null
                        // drawable) or another drawable type would throw here instead of starting
                        // the task.
                        bitmapImg = ((BitmapDrawable) iv_Final_Image.getDrawable()).getBitmap();
                        wallpaper_task = new GetStatusTask();
                        wallpaper_task.execute();
                    }
                });

        builder.setNegativeButton("NO",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();

        alert.show();
    }

    /**
     * PNG is lossless, so the quality argument of 100 has no effect; Base64.DEFAULT also breaks
     * the output into lines of 76 characters.
     */
    public String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Closes the collage selection screen through its static reference, if one is set, and then
     * this screen, returning to whatever lies beneath them.
     */
    public void homeact() {
        if ((SelectCollageActivity.selectCollageActivity != null)) {
            SelectCollageActivity.selectCollageActivity.finish();
        }

        finish();
    }

    public void setwallpaperact() {
        if ((SelectCollageActivity.selectCollageActivity != null)) {
            SelectCollageActivity.selectCollageActivity.finish();
        }

        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        // The extra names LiveWallpaperService in this package, so the system preview opens
        // directly on that service rather than on a wallpaper list.
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, LiveWallpaperService.class));
        startActivity(intent);
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }

    /**
     * With is_purchased fixed to true, HideViews is the branch taken; the other branches load ads
     * when online, first running the consent process for EEA users who have not yet given consent.
     */
    private void AdMobConsent() {
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Ads are always treated as removed
        boolean is_purchased = true;
        if (!is_purchased) {
            if (EUGeneralClass.isOnline(this)) {
                boolean is_eea_user = FastSave.getInstance().getBoolean("EEA_USER", false);
                if (is_eea_user) {
                    boolean isConsentSet = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (isConsentSet) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(ImageSaveFinalActivity.this, this);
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

    private void AdsProcess() {
        // Ads load only when this stored flag is true; otherwise the banner container is hidden as
        // well.
        boolean is_anything_visible = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
        if (is_anything_visible) {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        // The ad container is looked up again here because HideViews may run before any loader has
        // set rel_ad_layout.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd() {

        Bundle extras = new Bundle();
        // The "npa" extra asks AdMob for non-personalized ads; it is attached only when
        // SHOW_NON_PERSONALIZE_ADS is stored as true.
        extras.putString("npa", "1");

        boolean isNonPersonalizedAds = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
        if (isNonPersonalizedAds) {
            banner_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            banner_adRequest = new AdRequest.Builder()
                    .build();
        }
        // Each call adds another AdView to the same container, so every onResume that reaches this
        // method appends one more banner.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);

        AdView adView = new AdView(this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_id);

        // Start loading the ad in the background.
        adView.loadAd(banner_adRequest);
        rel_ad_layout.addView(adView);
    }

    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // The adaptive size wants a width in dp: for example 1080 pixels at density 3.0 gives 360.
        float adWidthPixels = outMetrics.widthPixels;

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (adWidthPixels / density));
    }

    /**
     * Builds and starts loading an interstitial; its listener's onAdClosed calls NextScreen, so
     * navigation resumes only after the user dismisses the ad.
     */
    private void LoadAdMobInterstitialAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            boolean isNonPersonalizedAds = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
            if (isNonPersonalizedAds) {
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                interstitial_adRequest = new AdRequest.Builder()
                        .build();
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
                    // Code to be executed when the ad is displayed.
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

    @Override
    public void onBackPressed() {
        // The default back handling runs first; BackScreen then also closes the collage selection
        // screen.
        super.onBackPressed();
        action_name = BACK;
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Ads are always treated as removed
        boolean is_purchased = true;
        if (!is_purchased) {
            ShowAdMobInterstitialAd();
        } else {
            BackScreen();
        }
    }

    /**
     * Falls back to NextScreen when no interstitial was created or it has not finished loading, so
     * navigation never waits on an ad.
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
     * Any action other than BACK goes to next_act, which does nothing unless the action is HOME or
     * SET_WALLPAPER.
     */
    private void NextScreen() {
        if (action_name.equalsIgnoreCase(BACK)) {
            BackScreen();
        } else {
            next_act();
        }
    }

    /**
     * When GOOGLE_PLAY_STORE_USER_ONLY is false, or ads count as removed, it goes straight to
     * next_act without showing an interstitial.
     */
    public void loadonbuttonclick() {
        boolean is_anything_visible = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
        if (is_anything_visible) {
            FastSave.getInstance().getBoolean("REMOVE_ADS", false);
            // Ads are always treated as removed
            boolean is_purchased = true;
            if (!is_purchased) {
                ShowAdMobInterstitialAd();
            } else {
                next_act();
            }
        } else {
            next_act();
        }
    }

    /**
     * With action_name still at BACK, neither branch matches and the call has no effect.
     */
    public void next_act(){
        if (action_name.equalsIgnoreCase(HOME)){
            homeact();
        }else if (action_name.equalsIgnoreCase(SET_WALLPAPER)){
            setwallpaperact();
        }

    }

    private void BackScreen() {
        if ((SelectCollageActivity.selectCollageActivity != null)) {
            SelectCollageActivity.selectCollageActivity.finish();
        }
        finish();
    }

    /**
     * Runs the Base64 encoding and preference writes off the UI thread while a non-cancelable
     * progress dialog blocks the screen; onPostExecute then continues to the wallpaper preview on
     * the UI thread.
     */
    public class GetStatusTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(ImageSaveFinalActivity.this);
            pDialog.setMessage("Wait for a second ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            // Reads the bitmapImg field set by the dialog's YES handler just before execute, so
            // that assignment must happen first.
            Backguoundstring = BitMapToString(bitmapImg);
            PreferencesValue.setSelectItemName("GLITTER_NAME",Backguoundstring,ImageSaveFinalActivity.this);
            // Stores the current AppHelper.frameno next to the image, so both preference values
            // describe the same wallpaper.
            PreferencesValue.setSelectInt("GLITTER_POSITION",AppHelper.frameno,ImageSaveFinalActivity.this);

            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // Must be set before loadonbuttonclick, otherwise next_act would see the previous
            // action and not open the wallpaper preview.
            action_name = SET_WALLPAPER;
            pDialog.dismiss();
            loadonbuttonclick();
        }
    }
}
