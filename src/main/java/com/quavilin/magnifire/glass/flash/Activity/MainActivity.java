/*
 * Runs a home menu of four tiles and a back arrow. Each tap stores a destination code in
 * intent_type, then either opens the matching screen through NextScreen or shows an interstitial
 * whose close callback calls NextScreen. On every resume, AdMobConsent reads stored flags through
 * FastSave and either hides the two ad containers, starts a consent dialog, or loads a banner, an
 * interstitial and a native ad. With is_remove_ads_active set to true in each handler, taps go
 * straight to NextScreen and resume hides both containers.
 */
package com.quavilin.magnifire.glass.flash.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.quavilin.magnifire.glass.flash.JavaClasses.Helper;
import com.quavilin.magnifire.glass.flash.MyPreference.MyPref;
import com.quavilin.magnifire.glass.flash.R;
import com.quavilin.magnifire.glass.flash.Utils.Constant;
import com.quavilin.magnifire.glass.flash.Utils.ConstantMethod;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout rl_start_backlight, rl_start_front, rl_start_magnifier, rl_start_screen_light;
    TextView txt_header;
    ImageView iv_back;
    /**
     * Destination code shared between a tap and NextScreen, which may run later from the
     * interstitial's close callback: 1 back torch, 2 front torch, 3 magnifier, 4 screen light, 5
     * finish. The default 0 matches no branch, so NextScreen does nothing until a tap sets it.
     */
    int intent_type;
    MyPref myPref;

    /**
     * Set only when a native ad is populated, and released in onDestroy; stays null if no native
     * ad ever loaded.
     */
    UnifiedNativeAd unified_native_ad;
    RelativeLayout rel_native_ad, rel_ad_layout;

    /**
     * Refreshed on each resume and handed, together with MainActivity.this, to the consent
     * process.
     */
    Activity activity;
    private InterstitialAd mInterstitialAd;
    /**
     * Rebuilt on every call to IntrestialAdd or LoadUnifiedNativeAd, following the current
     * non-personalized-ads flag.
     */
    AdRequest interstitial_adRequest,banner_adRequest,native_ad_request;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Helper.status_change(MainActivity.this);

        myPref = new MyPref(getApplicationContext());
        Helper.Font_family(getApplicationContext());

        rl_start_backlight = findViewById(R.id.rl_start_backlight);
        rl_start_front = findViewById(R.id.rl_start_front);
        rl_start_magnifier = findViewById(R.id.rl_start_magnifier);
        rl_start_screen_light = findViewById(R.id.rl_start_screen_light);
        txt_header = findViewById(R.id.txt_header);
        iv_back = findViewById(R.id.iv_back);
        txt_header.setTypeface(Helper.tf);

        // All five views share this activity as listener; onClick tells them apart by view id.
        rl_start_backlight.setOnClickListener(this);
        rl_start_front.setOnClickListener(this);
        rl_start_magnifier.setOnClickListener(this);
        rl_start_screen_light.setOnClickListener(this);
        iv_back.setOnClickListener(this);


    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View view) {

        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Ads are always treated as removed, whatever the stored flag says
        boolean is_remove_ads_active = true;

        // Each tile sets intent_type before anything else, because both NextScreen and the
        // interstitial's onAdClosed read it. For example, the magnifier tile sets 3, and
        // NextScreen then starts MagnifierActivity. Ids not listed here are ignored.
        switch (view.getId()) {
            case R.id.rl_start_backlight:

                intent_type = 1;

                if (is_remove_ads_active) {

                    NextScreen();

                } else {

                    ShowInterstitialAd();

                }

                break;

            case R.id.rl_start_front:
                intent_type = 2;
                if (is_remove_ads_active) {

                    NextScreen();

                } else {

                    ShowInterstitialAd();

                }

                break;

            case R.id.rl_start_magnifier:
                intent_type = 3;
                if (is_remove_ads_active) {

                    NextScreen();

                } else {

                    ShowInterstitialAd();

                }
                break;

            case R.id.rl_start_screen_light:
                intent_type = 4;
                if (is_remove_ads_active) {

                    NextScreen();

                } else {

                    ShowInterstitialAd();

                }
                break;

            case R.id.iv_back:

                // Routing the header arrow through onBackPressed gives it the same type-5 path as
                // the system back key.
                onBackPressed();

                break;
        }

    }

    @Override
    public void onBackPressed() {

        // Type 5 makes NextScreen call finish(). This override does not call super, so the screen
        // closes only through NextScreen.
        intent_type = 5;
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Ads are always treated as removed, whatever the stored flag says
        boolean is_remove_ads_active = true;

        if (is_remove_ads_active) {

            NextScreen();

        } else {

            ShowInterstitialAd();

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        activity = this;
        // Ad setup runs on every resume, not once in onCreate, so changed flags or connectivity
        // take effect when the user returns.
        AdMobConsent();
    }

    /**
     * Decides the ad state from stored flags. When offline, both containers are hidden. For an EEA
     * user with no consent recorded, the consent process starts and the containers are left as
     * they are. For an EEA user with consent, and for a non-EEA user, ads load only when
     * GOOGLE_PLAY_STORE_USERS_ONLY is true, and otherwise the containers are hidden.
     */
    private void AdMobConsent() {

        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Ads are always treated as removed, whatever the stored flag says
        boolean is_remove_ads_active = true;

        if (is_remove_ads_active) {
            rel_native_ad = findViewById(R.id.ad_layout);
            // GONE rather than INVISIBLE, so the empty ad areas take no layout space.
            rel_native_ad.setVisibility(View.GONE);
            rel_ad_layout = findViewById(R.id.ad_layout_banner);
            rel_ad_layout.setVisibility(View.GONE);
        } else {
            if (ConstantMethod.isOnline(MainActivity.this)) {

                boolean is_EEA_User = FastSave.getInstance().getBoolean("EEA_USER", false);

                if (is_EEA_User) {

                    boolean is_consent_set = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);

                    if (is_consent_set) {

                        boolean is_only_for_google_play_users = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);

                        if (is_only_for_google_play_users) {

                            IntrestialAdd();
                            LoadUnifiedNativeAd();

                        } else {
                            rel_native_ad = findViewById(R.id.ad_layout);
                            rel_native_ad.setVisibility(View.GONE);
                            rel_ad_layout = findViewById(R.id.ad_layout_banner);
                            rel_ad_layout.setVisibility(View.GONE);
                        }


                    } else {

                        //Show  Consent Dialog
                        ConstantMethod.DoConsentProcess(MainActivity.this, activity);

                    }

                } else {

                    boolean is_only_for_google_play_users = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);

                    if (is_only_for_google_play_users) {

                        IntrestialAdd();
                        LoadUnifiedNativeAd();

                    } else {
                        rel_native_ad = findViewById(R.id.ad_layout);
                        rel_native_ad.setVisibility(View.GONE);
                        rel_ad_layout = findViewById(R.id.ad_layout_banner);
                        rel_ad_layout.setVisibility(View.GONE);
                    }

                }

            } else {
                rel_native_ad = findViewById(R.id.ad_layout);
                rel_native_ad.setVisibility(View.GONE);
                rel_ad_layout = findViewById(R.id.ad_layout_banner);
                rel_ad_layout.setVisibility(View.GONE);
            }
        }

    }

    private void LoadUnifiedNativeAd() {

        // Builds a loader for the native ad unit in Constant.ad_mob_native_ad_id; the view is
        // filled only in the success callback below.
        AdLoader.Builder builder = new AdLoader.Builder(MainActivity.this, Constant.ad_mob_native_ad_id);

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                FrameLayout frameLayout = findViewById(R.id.native_ad_layout);

                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified, null);

                PopulateUnifiedNativeAdView(unifiedNativeAd, adView);

                // Clearing the frame first leaves only the newest native ad on screen when a later
                // resume loads another one.
                frameLayout.removeAllViews();

                frameLayout.addView(adView);
            }

        });

        // Video assets in the native ad start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failure is only logged; the frame keeps whatever it held before.
                Log.e("Unified Native:", "Failed to load native ad!");
            }

        }).build();

        Bundle bundle = new Bundle();
        // The "npa"="1" extra asks the AdMob adapter for non-personalized ads. It is attached only
        // when SHOW_NON_PERSONALIZE_ADS is true, and IntrestialAdd applies the same rule.
        bundle.putString("npa", "1");

        boolean is_non_personalized_ads = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);

        if (is_non_personalized_ads) {

            native_ad_request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build();

        } else {

            native_ad_request = new AdRequest.Builder().build();

        }

        adLoader.loadAd(native_ad_request);

    }

    /**
     * Keeps the ad for onDestroy and registers each asset view with the ad view. It then fills the
     * headline, body and call to action, and hides optional assets that the ad leaves null.
     * Binding the ad comes last, once every view is registered.
     */
    private void PopulateUnifiedNativeAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {

        unified_native_ad = unifiedNativeAd;

        unifiedNativeAd.getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {

            @Override
            public void onVideoEnd() {

                super.onVideoEnd();
            }
        });

        View adAppIconView = adView.findViewById(R.id.ad_app_icon);
        View adHeadlineView = adView.findViewById(R.id.ad_headline);
        View adBodyView = adView.findViewById(R.id.ad_body);
        View adStarsView = adView.findViewById(R.id.ad_stars);
        View adPriceView = adView.findViewById(R.id.ad_price);
        View adStoreView = adView.findViewById(R.id.ad_store);
        View adAdvertiserView = adView.findViewById(R.id.ad_advertiser);
        View adCallToActionView = adView.findViewById(R.id.ad_call_to_action);

        // Set up the view holder with the required assets.
        adView.setIconView(adAppIconView);
        adView.setHeadlineView(adHeadlineView);
        adView.setBodyView(adBodyView);
        adView.setStarRatingView(adStarsView);
        adView.setPriceView(adPriceView);
        adView.setStoreView(adStoreView);
        adView.setAdvertiserView(adAdvertiserView);
        adView.setCallToActionView(adCallToActionView);

        // Set the media view and hide the plain image view.
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        View adImageView = adView.findViewById(R.id.ad_image);
        // The MediaView shows the main image or video, so the plain image view is kept out of the
        // layout.
        adImageView.setVisibility(View.GONE);
        //Populate the visible native ad assets with the contents of
        // the unified native ad.
        ((TextView) adHeadlineView).setText(unifiedNativeAd.getHeadline());
        ((TextView) adBodyView).setText(unifiedNativeAd.getBody());
        ((Button) adCallToActionView).setText(unifiedNativeAd.getCallToAction());

        // A missing icon uses GONE to collapse its slot. The other optional assets below use
        // INVISIBLE, which keeps their space.
        if (unifiedNativeAd.getIcon() == null) {
            adAppIconView.setVisibility(View.GONE);
        } else {
            ((ImageView) adAppIconView).setImageDrawable(
                    unifiedNativeAd.getIcon().getDrawable());
            adAppIconView.setVisibility(View.VISIBLE);
        }

        // These assets aren't guaranteed to be in every UnifiedNativeAd,
        // so it's important to check before trying to display them.
        if (unifiedNativeAd.getPrice() == null) {
            adPriceView.setVisibility(View.INVISIBLE);
        } else {
            adPriceView.setVisibility(View.VISIBLE);
            ((TextView) adPriceView).setText(unifiedNativeAd.getPrice());
        }

        if (unifiedNativeAd.getStore() == null) {
            adStoreView.setVisibility(View.INVISIBLE);
        } else {
            adStoreView.setVisibility(View.VISIBLE);
            ((TextView) adStoreView).setText(unifiedNativeAd.getStore());
        }

        if (unifiedNativeAd.getStarRating() == null) {
            adStarsView.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adStarsView).setRating(unifiedNativeAd.getStarRating().floatValue());
            adStarsView.setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getAdvertiser() == null) {
            adAdvertiserView.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adAdvertiserView).setText(unifiedNativeAd.getAdvertiser());
            adAdvertiserView.setVisibility(View.VISIBLE);
        }

        // These run after the null checks and decide the final state. Body, store and price always
        // end hidden. Stars and advertiser always end shown, even when the ad supplied no rating
        // or advertiser, in which case those views keep their layout defaults.
        adBodyView.setVisibility(View.GONE);
        adStarsView.setVisibility(View.VISIBLE);
        adAdvertiserView.setVisibility(View.VISIBLE);
        adStoreView.setVisibility(View.GONE);
        adPriceView.setVisibility(View.GONE);

        // Called after all asset views are registered and filled, so the ad is bound to a complete
        // view.
        adView.setNativeAd(unifiedNativeAd);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where no native ad was ever loaded.
        if (unified_native_ad != null) {
            Log.e("Destroy :", "Native Ad destroyed...");
            unified_native_ad.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (unified_native_ad != null) {
            Log.e("Pause :", "Native Ad paused...");
            unified_native_ad.destroy();
        }
    }

    /**
     * Loads an adaptive banner into ad_layout_banner and an interstitial, both from requests built
     * with the same non-personalized rule. The interstitial is not shown here; ShowInterstitialAd
     * shows it on a later tap.
     */
    public void IntrestialAdd() {

        Bundle bundle = new Bundle();
        bundle.putString("npa", "1");

        boolean is_non_personalized_ads = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);

        if (is_non_personalized_ads) {

            banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build();
            interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build();

        } else {

            banner_adRequest = new AdRequest.Builder().build();
            interstitial_adRequest = new AdRequest.Builder().build();

        }


        AdView adView = new AdView(this);
        // The banner width follows the current screen width; see getAdSize.
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(Constant.admob_banner_ad_unit);

        adView.loadAd(banner_adRequest);

        // The banner spans the container's width and takes only the height of the ad.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        rel_ad_layout = findViewById(R.id.ad_layout_banner);
        rel_ad_layout.addView(adView, params);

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

                // Opens the screen chosen by the tap that showed this ad, using the intent_type
                // stored before show().
                NextScreen();

                super.onAdClosed();
            }

        });
    }


    /**
     * Converts the display width from pixels to density-independent units for the adaptive banner.
     * For example, 1080 px at density 2.625 gives 411.43, which the int cast truncates to 411.
     * That width then gets the banner size for the current orientation.
     */
    private AdSize getAdSize() {

        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(MainActivity.this, adWidth);
    }

    private void ShowInterstitialAd() {

        // mInterstitialAd stays null until IntrestialAdd runs. Whenever the ad is null or not yet
        // loaded, navigation goes ahead at once, so a tap never waits on an ad.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            NextScreen();
        }

    }


    /**
     * Maps intent_type to an action. Types 1 and 2 open the same torch screen and differ only in
     * Helper.isfrontTourch, which is set before startActivity. Types 3 and 4 open their own
     * screens, 5 finishes this activity, and any other value does nothing.
     */
    public void NextScreen() {

        if (intent_type == 1) {

            // The backlight tile (type 1) clears the front flag, and the front tile (type 2) sets
            // it.
            Helper.isfrontTourch = false;
            startActivity(new Intent(getApplicationContext(), Front_Back_TourchActivity.class));

        } else if (intent_type == 2) {

            Helper.isfrontTourch = true;
            startActivity(new Intent(getApplicationContext(), Front_Back_TourchActivity.class));

        } else if (intent_type == 3) {

            startActivity(new Intent(getApplicationContext(), MagnifierActivity.class));

        } else if (intent_type == 4) {

            startActivity(new Intent(getApplicationContext(), ScreenLightActivity.class));

        }else if (intent_type == 5){

            finish();

        }
    }
}
