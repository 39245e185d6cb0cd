/*
 * Shows the image at Helper.imgae_url full screen and leaves on the back icon or the back key.
 * onBackPressed chooses between ShowInterstitialAd and NextScreen, and NextScreen only finishes,
 * so every exit ends there, either directly or when a shown interstitial closes. Each onResume
 * runs AdMobConsent, which either hides the banner container with Hide_Ad_Layout or calls
 * IntrestialAdd to load a banner and an interstitial. The interstitial is kept in mInterstitialAd
 * for ShowInterstitialAd.
 */
package com.quavilin.magnifire.glass.flash.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.quavilin.magnifire.glass.flash.JavaClasses.Helper;
import com.quavilin.magnifire.glass.flash.R;
import com.quavilin.magnifire.glass.flash.Utils.Constant;
import com.quavilin.magnifire.glass.flash.Utils.ConstantMethod;

public class ImagePreviewActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView img_preview,iv_back;
    Activity activity;
    AdRequest banner_adRequest,interstitial_adRequest;
    private InterstitialAd mInterstitialAd;
    RelativeLayout rel_ad_layout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_preview);
        Helper.status_change(this);

        iv_back=findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        img_preview=findViewById(R.id.img_preview);
        // Helper.imgae_url is read once here, so the image is not refreshed if it changes while
        // this screen is open.
        img_preview.setImageURI(Helper.imgae_url);
    }
    @Override
    public void onBackPressed() {
        FastSave.getInstance().getBoolean("REMOVE_ADS",false);
        // Ads are always treated as removed
        boolean is_purchased = true;

        if(!is_purchased) {
            // With ads active, the back press goes through the interstitial, and
            // ShowInterstitialAd finishes directly when it has nothing to show.
            ShowInterstitialAd();
        } else {
            NextScreen();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // The back icon goes through onBackPressed, so it follows the same interstitial
                // rule as the back key.
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Assigned before AdMobConsent because ConstantMethod.DoConsentProcess receives it.
        activity = this;
        AdMobConsent();
    }

    private void AdMobConsent() {
        FastSave.getInstance().getBoolean("REMOVE_ADS",false);
        // Ads are always treated as removed
        boolean is_purchased = true;
        if(!is_purchased) {

            // Ads load only when online and GOOGLE_PLAY_STORE_USERS_ONLY is true. An EEA_USER also
            // needs ADS_CONSENT_SET; otherwise the consent flow runs instead.
            if (ConstantMethod.isOnline(this)) {
                //User is in EEA or unknown
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        boolean is_only_for_google_play_users = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
                        if (is_only_for_google_play_users) {
                          IntrestialAdd();
                        } else {
                            Hide_Ad_Layout();
                        }

                    } else {
                        ConstantMethod.DoConsentProcess(ImagePreviewActivity.this, activity);
                    }
                } else {
                    // User is not in EEA

                    boolean is_only_for_google_play_users = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
                    if (is_only_for_google_play_users) {
                        IntrestialAdd();
                    } else {
                        Hide_Ad_Layout();
                    }
                }
            } else {
                //No Internet

                Hide_Ad_Layout();
            }
        } else {
            //Ads removed so hiding ad

            Hide_Ad_Layout();

        }

    }
    /**
     * Only the banner container is hidden, because the interstitial has no place in the layout.
     */
    private void Hide_Ad_Layout() {
        rel_ad_layout = findViewById(R.id.ad_layout_banner);
        rel_ad_layout.setVisibility(View.GONE);
    }
    /**
     * Both requests share the personalization choice from SHOW_NON_PERSONALIZE_ADS, where npa set
     * to 1 asks the AdMob adapter for non-personalized ads.
     */
    public void IntrestialAdd(){
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        boolean is_non_personalized_ads = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
        if (is_non_personalized_ads) {
            //Non-Personalized Ads
            banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();


        } else {
            banner_adRequest = new AdRequest.Builder().build();
            interstitial_adRequest = new AdRequest.Builder().build();
        }
        // A new banner view is appended to ad_layout_banner on each call.
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(getAdSize());
        mAdView.setAdUnitId(Constant.admob_banner_ad_unit);
        mAdView.loadAd(banner_adRequest);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rel_ad_layout = findViewById(R.id.ad_layout_banner);
        rel_ad_layout.addView(mAdView, params);


        // The interstitial is only loaded here; it is shown later from onBackPressed through
        // ShowInterstitialAd.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(Constant.admob_interstial_ad_id);
        mInterstitialAd.loadAd(interstitial_adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdClosed() {
                // Closing the interstitial finishes the screen, completing the back press that
                // showed it.
                NextScreen();
                super.onAdClosed();
            }

        });


    }


    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics();

        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // 1080 px at density 3.0 gives a 360 dp banner width, with any fraction truncated.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, adWidth);

    }

    /**
     * Falls back to NextScreen when no interstitial exists or it has not loaded yet, so a back
     * press never waits on the network.
     */
    private void ShowInterstitialAd() {
        if (mInterstitialAd != null) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                //Ad is not loaded yet
                NextScreen();
            }
        } else {
            //Interstitial is null
            NextScreen();
        }
    }

    private void NextScreen(){
        finish();
    }
}
