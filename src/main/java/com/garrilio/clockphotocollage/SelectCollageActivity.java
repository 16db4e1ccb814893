/*
 * Lets the user choose a collage layout from four tabbed groups of six thumbnails, then opens the
 * image picker for it. onCreate wires four tab buttons that each show one card and its selection
 * mark, and collageList fills one grid per card. A grid tap records the group and layout in public
 * static fields, configures the picker and routes through loadonbuttonclick, which either shows an
 * interstitial or calls next_act directly. action_name carries the pending step, so closing an
 * interstitial resumes it through NextScreen. onResume runs the ad consent chain, which decides
 * whether to load ads or hide the ad area.
 */
package com.garrilio.clockphotocollage;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.clockphotocollage.Adptere.CollageAdpter;
import com.garrilio.clockphotocollage.View.ExpandableGridView;
import com.garrilio.clockphotocollage.pickimage.ImagePickerActivity;
import com.garrilio.clockphotocollage.pickimage.Selecter;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class SelectCollageActivity extends AppCompatActivity {

    /**
     * Reused by all four Tree_Collage_N methods, so after collageList returns it refers to the
     * fourth grid only.
     */
    private ExpandableGridView E_GV1;
    /**
     * Refilled as a new list by each CollageListIcon_N, so the list handed to an earlier grid's
     * adapter is not touched by later fills.
     */
    private ArrayList collageArraylist;
    /**
     * Group of the tapped grid, 1 to 4. It is public static so other classes can read it after
     * this screen has finished.
     */
    public static int Selectcollage;
    RelativeLayout card1,card2,card3,card4;
    /**
     * Group word plus the 1-based position in that group's grid. For example, the third thumbnail
     * of grid 3 gives "three_3".
     */
    public static String CollageNumber;
    /**
     * Static, so it is created once per class load and is never cleared by this class.
     */
    public static ArrayList image_uris = new ArrayList<>();
    public static SelectCollageActivity selectCollageActivity;
    /**
     * Each *_select image is the mark for one tab. not_select hides all four marks before a tab
     * shows its own.
     */
    ImageView one_not_select, one_select, two_not_select, two_select, three_not_select, three_select, four_not_select, four_select, back_btn;
    private CollageAdpter callogeadpter;

    // Ad Mob Ads
    RelativeLayout rel_ad_layout;

    // Banner Ad
    AdRequest banner_adRequest;

    // Interstitial Ad
    InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest;

    /**
     * Pending step after an interstitial or a direct call: BACK finishes the screen, PICK_IMAGE
     * opens the picker. It starts as back, so an ad closed before any pick finishes the screen.
     */
    String action_name = "back";
    String BACK = "back";
    String PICK_IMAGE = "PICK_IMAGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_collage);
        // Static handle to the current instance. It is cleared in onDestroy only if it still
        // points here.
        selectCollageActivity = this;
        back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        one_not_select = findViewById(R.id.one_not_select);
        one_select = findViewById(R.id.one_select);
        two_not_select = findViewById(R.id.two_not_select);
        two_select = findViewById(R.id.two_select);
        three_not_select = findViewById(R.id.three_not_select);
        three_select = findViewById(R.id.three_select);
        four_not_select = findViewById(R.id.four_not_select);
        four_select = findViewById(R.id.four_select);
        card1 = findViewById(R.id.card1);
        card2 = findViewById(R.id.card2);
        card3 = findViewById(R.id.card3);
        card4 = findViewById(R.id.card4);
        // Only the first card is shown at start. Each tab listener below keeps exactly one card
        // visible.
        card1.setVisibility(View.VISIBLE);
        card2.setVisibility(View.GONE);
        card3.setVisibility(View.GONE);
        card4.setVisibility(View.GONE);
        one_not_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides every mark first, so only the tapped tab's mark stays visible after the
                // click.
                not_select();
                one_select.setVisibility(View.VISIBLE);
                card1.setVisibility(View.VISIBLE);
                card2.setVisibility(View.GONE);
                card3.setVisibility(View.GONE);
                card4.setVisibility(View.GONE);
            }
        });
        two_not_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                not_select();
                two_select.setVisibility(View.VISIBLE);
                card1.setVisibility(View.GONE);
                card2.setVisibility(View.VISIBLE);
                card3.setVisibility(View.GONE);
                card4.setVisibility(View.GONE);
            }
        });
        three_not_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                not_select();
                three_select.setVisibility(View.VISIBLE);
                card1.setVisibility(View.GONE);
                card2.setVisibility(View.GONE);
                card3.setVisibility(View.VISIBLE);
                card4.setVisibility(View.GONE);
            }
        });
        four_not_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                not_select();
                four_select.setVisibility(View.VISIBLE);
                card1.setVisibility(View.GONE);
                card2.setVisibility(View.GONE);
                card3.setVisibility(View.GONE);
                card4.setVisibility(View.VISIBLE);
            }
        });
        // Fills and binds the four grids once the tab controls are wired.
        collageList();

    }

    /**
     * Only touches the marks. Card visibility is set by each caller.
     */
    public void not_select() {
        one_select.setVisibility(View.GONE);
        two_select.setVisibility(View.GONE);
        three_select.setVisibility(View.GONE);
        four_select.setVisibility(View.GONE);
    }

    /**
     * Order matters only for the shared fields, which end up holding grid 4's view, list and
     * adapter.
     */
    private void collageList() {
        Tree_Collage_1();
        Tree_Collage_2();
        Tree_Collage_3();
        Tree_Collage_4();
    }

    /**
     * Binds the first grid to its six thumbnails. A tap sets the static choice and starts the
     * picker flow but keeps this screen open, unlike grids 2 to 4.
     */
    private void Tree_Collage_1() {
        E_GV1 = findViewById(R.id.grid_collage_1);
        E_GV1.setExpanded(true);
        CollageListIcon_1();
        callogeadpter = new CollageAdpter(SelectCollageActivity.this, collageArraylist);
        E_GV1.setAdapter(callogeadpter);
        E_GV1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                Selectcollage = 1;
                // Position is 0-based, so adding 1 gives suffixes 1 to 6. Tapping the first item
                // gives "one_1".
                CollageNumber = "one_" + (position + 1);
                Selecter selecter = new Selecter();
                getImages(selecter);
            }
        });
    }

    /**
     * Thumbnail order here is the grid order, so index i matches the suffix i+1 in CollageNumber.
     */
    private void CollageListIcon_1() {
        collageArraylist = new ArrayList();
        collageArraylist.add(R.drawable.fr1_1_thumbnail);
        collageArraylist.add(R.drawable.fr1_2_thumbnail);
        collageArraylist.add(R.drawable.fr1_3_thumbnail);
        collageArraylist.add(R.drawable.fr1_4_thumbnail);
        collageArraylist.add(R.drawable.fr1_5_thumbnail);
        collageArraylist.add(R.drawable.fr1_6_thumbnail);
    }

    /**
     * Hands a fresh Selecter to the picker's static setConfig before launch. Setting PICK_IMAGE
     * makes next_act, called directly or after an ad closes, open the picker.
     */
    private void getImages(Selecter selecter) {
        ImagePickerActivity.setConfig(selecter);
        action_name = PICK_IMAGE;
        loadonbuttonclick();
    }

    /**
     * Starts the picker with a plain intent and no extras. The choice reaches it only through
     * static state set before this call.
     */
    public void imgpickact() {
        Intent intent = new Intent(SelectCollageActivity.this, ImagePickerActivity.class);
        startActivity(intent);
    }

    private void Tree_Collage_2() {
        E_GV1 = findViewById(R.id.grid_collage_2);
        E_GV1.setExpanded(true);
        CollageListIcon_2();
        callogeadpter = new CollageAdpter(SelectCollageActivity.this, collageArraylist);
        E_GV1.setAdapter(callogeadpter);
        E_GV1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                Selectcollage = 2;
                CollageNumber = "two_" + (position + 1);
                Selecter selecter = new Selecter();
                getImages(selecter);
                // By now getImages has already called startActivity on the direct path, so the
                // picker opens and this screen closes. Back from the picker then skips this
                // screen.
                finish();
            }
        });
    }

    private void CollageListIcon_2() {
        collageArraylist = new ArrayList();
        collageArraylist.add(R.drawable.fr2_1_thumbnail);
        collageArraylist.add(R.drawable.fr2_2_thumbnail);
        collageArraylist.add(R.drawable.fr2_3_thumbnail);
        collageArraylist.add(R.drawable.fr2_4_thumbnail);
        collageArraylist.add(R.drawable.fr2_5_thumbnail);
        collageArraylist.add(R.drawable.fr2_6_thumbnail);
    }

    private void Tree_Collage_3() {
        E_GV1 = findViewById(R.id.grid_collage_3);
        E_GV1.setExpanded(true);
        CollageListIcon_3();
        callogeadpter = new CollageAdpter(SelectCollageActivity.this, collageArraylist);
        E_GV1.setAdapter(callogeadpter);
        E_GV1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                Selectcollage = 3;
                CollageNumber = "three_" + (position + 1);
                Selecter selecter = new Selecter();
                getImages(selecter);
                finish();
            }
        });
    }

    private void CollageListIcon_3() {
        collageArraylist = new ArrayList();
        collageArraylist.add(R.drawable.fr3_1_thumbnail);
        collageArraylist.add(R.drawable.fr3_2_thumbnail);
        collageArraylist.add(R.drawable.fr3_3_thumbnail);
        collageArraylist.add(R.drawable.fr3_4_thumbnail);
        collageArraylist.add(R.drawable.fr3_5_thumbnail);
        collageArraylist.add(R.drawable.fr3_6_thumbnail);
    }

    private void Tree_Collage_4() {
        E_GV1 = findViewById(R.id.grid_collage_4);
        E_GV1.setExpanded(true);
        CollageListIcon_4();
        callogeadpter = new CollageAdpter(SelectCollageActivity.this, collageArraylist);
        E_GV1.setAdapter(callogeadpter);
        E_GV1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                Selectcollage = 4;
                CollageNumber = "four_" + (position + 1);
                Selecter selecter = new Selecter();
                getImages(selecter);
                finish();
            }
        });
    }

    private void CollageListIcon_4() {
        collageArraylist = new ArrayList();
        collageArraylist.add(R.drawable.fr4_1_thumbnail);
        collageArraylist.add(R.drawable.fr4_2_thumbnail);
        collageArraylist.add(R.drawable.fr4_3_thumbnail);
        collageArraylist.add(R.drawable.fr4_4_thumbnail);
        collageArraylist.add(R.drawable.fr4_5_thumbnail);
        collageArraylist.add(R.drawable.fr4_6_thumbnail);
    }

    // Start Ads Method here...

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the ad decision is re-read from FastSave each time the screen
        // returns.
        AdMobConsent();
    }

    /**
     * Decision chain: offline goes to HideViews. EEA users without stored consent go to the
     * consent process without loading ads. Everyone else goes to AdsProcess.
     */
    private void AdMobConsent() {
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Ads are always treated as removed; the stored flag is read but not used
        boolean is_remove_ads = true;
        if (!is_remove_ads) {
            if (EUGeneralClass.isOnline(this)) {
                boolean is_eea_user = FastSave.getInstance().getBoolean("EEA_USER", false);
                if (is_eea_user) {
                    boolean is_consent_accept = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (!is_consent_accept) {
                        // Only starts the consent flow. Ads are not loaded on this path during
                        // this call.
                        EUGeneralClass.DoConsentProcess(this, this);
                    } else {
                        AdsProcess();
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
     * Loads banner and interstitial only when GOOGLE_PLAY_STORE_USER_ONLY is true. Otherwise the
     * ad area is hidden.
     */
    private void AdsProcess() {
        boolean is_consent_process = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
        if (is_consent_process) {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        // Looked up here because rel_ad_layout is only assigned on this path or in
        // LoadAdMobBannerAd.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd() {
        // Start Banner Ad Code here...
        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        boolean personalise = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
        // When SHOW_NON_PERSONALIZE_ADS is true, the request carries the AdMob extras bundle with
        // npa set to "1". Otherwise a plain request is built.
        if (personalise) {
            banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);

        AdView adView = new AdView(this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_id);
        adView.loadAd(banner_adRequest);
        // The banner is created in code and appended to ad_layout, which was made visible just
        // above.
        rel_ad_layout.addView(adView);
    }

    /**
     * Converts the screen width from pixels to dp, truncated by the int cast. For example, 1080 px
     * at density 2.75 gives 392 dp, which is passed to the anchored adaptive banner size for the
     * current orientation.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void LoadAdMobInterstitialAd() {
        // Any exception is only printed, which can leave ad_mob_interstitial null.
        // ShowAdMobInterstitialAd treats null as "no ad" and moves on through NextScreen.
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            boolean personalise = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
            if (personalise) {
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }
            // Start Interstitial Ad Code here...
            ad_mob_interstitial = new InterstitialAd(this);
            ad_mob_interstitial.setAdUnitId(EUGeneralHelper.ad_mob_interstitial_ad_id);
            ad_mob_interstitial.loadAd(interstitial_adRequest);
            ad_mob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Closing the ad resumes whatever action_name holds, so the back or pick step
                    // continues after the ad.
                    NextScreen();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set so that, if an interstitial is shown instead, its close handler finishes the screen
        // through NextScreen.
        action_name = BACK;

        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        boolean is_remove_ads = true;
        if (!is_remove_ads) {
            ShowAdMobInterstitialAd();
        } else {
            BackScreen();
        }
    }

    /**
     * Shows the ad only when it exists and has loaded. Both other cases continue straight to
     * NextScreen, so the user is never left waiting.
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
     * Matching is case-insensitive. Any value other than back goes to next_act, which acts only on
     * PICK_IMAGE.
     */
    private void NextScreen() {
        if (action_name.equalsIgnoreCase(BACK)) {
            BackScreen();
        } else {
            next_act();
        }
    }

    /**
     * An interstitial is shown only when GOOGLE_PLAY_STORE_USER_ONLY is true and ads are not
     * removed. Every other path opens the picker at once through next_act.
     */
    public void loadonbuttonclick() {
        boolean is_consent_process = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
        if (is_consent_process) {
            FastSave.getInstance().getBoolean("REMOVE_ADS", false);
            boolean is_remove_ads = true;
            if (!is_remove_ads) {
                ShowAdMobInterstitialAd();
            } else {
                next_act();
            }
        } else {
            next_act();
        }
    }

    /**
     * Does nothing unless action_name equals PICK_IMAGE, ignoring case.
     */
    public void next_act() {
        if (action_name.equalsIgnoreCase(PICK_IMAGE)) {
            imgpickact();
        }
    }

    /**
     * Ends this screen, returning to whatever activity is below it on the back stack.
     */
    private void BackScreen() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets go of this screen once it is gone, unless a newer one has taken its place.
        if (selectCollageActivity == this) {
            selectCollageActivity = null;
        }
    }
}
