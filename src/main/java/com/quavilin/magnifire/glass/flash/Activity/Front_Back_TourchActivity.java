/*
 * Drives a single torch toggle screen whose target camera is chosen by Helper.isfrontTourch: the
 * first listed camera for the back torch, and the second for the front torch when its
 * characteristics report a flash. onCreate resolves both ids and that flash flag once. onClick
 * flips isbactorch or isfrontbactorch, calls CameraManager.setTorchMode on API 23 and up, and
 * relabels tourchmode. onBackPressed uses the "Inbackground" preference to decide whether to
 * switch the torch off before finishing. Each onResume runs AdMobConsent, which either hides the
 * banner and native ad containers or loads both ads through LoadAd and LoadUnifiedNativeAd, and
 * the loaded native ad kept in unified_native_ad is released by onPause and onDestroy.
 */
package com.quavilin.magnifire.glass.flash.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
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
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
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

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class Front_Back_TourchActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView iv_back;
    TextView txt_header,tourchmode;
    RelativeLayout rl_click;
    boolean isFlashAvailable;
    MyPref myPref;
    private String mCameraId,mCameraId2;
    private CameraManager mCameraManager;
    /**
     * Torch state per mode: isfrontbactorch tracks the second camera and isbactorch the first.
     * Both start false and only change on taps here, so a torch already lit before this screen
     * opened reads as off.
     */
    Boolean isfrontbactorch=false,fornt_flash_available=false,isbactorch=false;
    Activity activity;
    AdRequest native_ad_request,banner_adRequest;
    UnifiedNativeAd unified_native_ad;
    RelativeLayout rel_ad_layout,rel_native_ad;
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_front__back__tourch);
        Helper.status_change(this);
        // Runs before Helper.tf is applied to the two TextViews below.
        Helper.Font_family(getApplicationContext());


        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        rl_click = findViewById(R.id.rl_click);
        rl_click.setOnClickListener(this);
        tourchmode = findViewById(R.id.tourchmode);
        tourchmode.setTypeface(Helper.tf);
        txt_header = findViewById(R.id.txt_header);
        txt_header.setTypeface(Helper.tf);
        myPref = new MyPref(getApplicationContext());
        // The header reflects the mode chosen before this screen opened, and the same flag picks
        // the camera in onClick and onBackPressed.
        if(Helper.isfrontTourch){
            txt_header.setText("Front Tourch");
        }else{
            txt_header.setText("Back Tourch");
        }

        isFlashAvailable = getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        if (!isFlashAvailable) {
            // The dialog only informs: onCreate carries on to look up cameras, and a tap will
            // still try setTorchMode.
            showNoFlashError();
        }
        mCameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            // mCameraId is the first listed camera, switched by the back branch. mCameraId2 is the
            // second, switched by the front branch once it is known to have a flash.
            // If a CameraAccessException is thrown, or fewer than two cameras are listed, any id
            // not yet assigned stays null and the flash flag stays false.
            mCameraId = mCameraManager.getCameraIdList()[0];
            mCameraId2 = mCameraManager.getCameraIdList()[1];
            fornt_flash_available= mCameraManager.getCameraCharacteristics(mCameraId2).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);

        } catch (CameraAccessException | ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View view) {

        // Only the back icon and the tap area are handled, and any other view id falls through the
        // switch.
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.rl_click:
                // The mode flag is read on every tap, and each branch keeps its own on/off flag,
                // so switching mode does not carry the other camera's state over.
                if(Helper.isfrontTourch){
                    // A front tap while fornt_flash_available is false only shows a dialog and
                    // changes no state.
                    if(fornt_flash_available){
                        if(!isfrontbactorch){
                            isfrontbactorch=true;
                            try {
                                // Below API 23 no torch call is made, yet the flag still becomes
                                // true and the label switches to Tourch Off.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    mCameraManager.setTorchMode(mCameraId2, true);   //Turn ON
                                }
                            } catch (CameraAccessException e) {
                                e.printStackTrace();
                                // Resetting the flag on failure makes the label below fall back to
                                // Tourch On.
                                isfrontbactorch=false;
                            }

                            // The label names the action the next tap will perform: Tourch Off
                            // while the torch is lit, Tourch On otherwise.
                            tourchmode.setText(isfrontbactorch ? "Tourch Off" : "Tourch On");
                        }
                        else{
                            // The flag is cleared before the call, so a failing switch-off still
                            // leaves this screen treating the torch as off.
                            isfrontbactorch=false;
                            try {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    mCameraManager.setTorchMode(mCameraId2, false);   //Turn OFF
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            tourchmode.setText("Tourch On");
                        }

                    }
                    else {
                        showNoFrontFlashError();

                    }

                }else{
                    // The back branch switches mCameraId, the first listed camera, with the same
                    // flag-then-call pattern as the front branch.
                    if(!isbactorch){
                        isbactorch=true;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            try {
                                mCameraManager.setTorchMode(mCameraId, true);

                            } catch (CameraAccessException | IllegalArgumentException e) {
                                e.printStackTrace();
                                // Restoring false on failure means the next tap tries to switch on
                                // again.
                                isbactorch=false;
                            }

                        }
                        tourchmode.setText(isbactorch ? "Tourch Off" : "Tourch On");
                    }
                    else{
                        isbactorch=false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            try {
                                mCameraManager.setTorchMode(mCameraId, false);
                            } catch (CameraAccessException e) {
                                e.printStackTrace();
                            }
                        }
                        tourchmode.setText("Tourch On");
                    }

                }

                break;
        }
    }

    @Override
    public void onBackPressed() {
        // "Inbackground" is read with a default of true. When true the screen just finishes and
        // the torch is left as it is. When false the torch of the camera this screen switches is
        // turned off, where the camera allows it, before finishing.
        boolean inBackground = myPref.getPref("Inbackground", true);
        if (inBackground) {
            finish();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    // The camera id is picked by the same mode flag as onClick, so only the torch
                    // this screen controls is turned off and the other camera is left alone.
                    mCameraManager.setTorchMode(Helper.isfrontTourch ? mCameraId2 : mCameraId, false);
                } catch (CameraAccessException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            finish();

        }
    }

    public void showNoFlashError() {
        AlertDialog alert = new AlertDialog.Builder(this)
                .create();
        alert.setTitle("Oops!");
        alert.setMessage("Flash not available in this device...");
        // The empty listener still yields an OK button, and AlertDialog dismisses itself after a
        // button's listener returns.
        alert.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alert.show();
    }
    /**
     * Shown on each front-mode tap while fornt_flash_available is false; the text differs from
     * showNoFlashError only in naming the front flash.
     */
    public void showNoFrontFlashError() {
        AlertDialog alert = new AlertDialog.Builder(this)
                .create();
        alert.setTitle("Oops!");
        alert.setMessage("Front Flash not available in this device...");
        alert.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alert.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Assigned before AdMobConsent because ConstantMethod.DoConsentProcess receives it.
        activity = this;
        AdMobConsent();
    }

    /**
     * Decides on each resume whether ads appear. Whenever ads are not loaded, both ad_layout and
     * ad_layout_banner are set GONE, so the layout keeps no blank space for them.
     */
    private void AdMobConsent() {
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Ads are always treated as removed
        boolean is_purchased = true;
        if (!is_purchased) {

            // Ads load only when online and GOOGLE_PLAY_STORE_USERS_ONLY is true. A user flagged
            // EEA_USER also needs ADS_CONSENT_SET; otherwise the consent flow runs and neither ad
            // is loaded or hidden on this pass.
            if (ConstantMethod.isOnline(this)) {
                //User is in EEA or unknown
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        boolean is_only_for_google_play_users = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
                        if (is_only_for_google_play_users) {
                            // LoadAd catches its own exceptions, so a banner failure does not stop
                            // the native load that follows.
                            LoadAd();
                            LoadUnifiedNativeAd();

                        } else {
                            //Hide ads
                            rel_native_ad = findViewById(R.id.ad_layout);
                            rel_native_ad.setVisibility(View.GONE);

                            rel_ad_layout = findViewById(R.id.ad_layout_banner);
                            rel_ad_layout.setVisibility(View.GONE);

                        }

                    } else {
                        ConstantMethod.DoConsentProcess(Front_Back_TourchActivity.this, activity);
                    }
                } else {
                    // User is not in EEA

                    boolean is_only_for_google_play_users = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
                    if (is_only_for_google_play_users) {
                        LoadAd();
                        LoadUnifiedNativeAd();

                    } else {
                        //Hide ads
                        rel_native_ad = findViewById(R.id.ad_layout);
                        rel_native_ad.setVisibility(View.GONE);

                        rel_ad_layout = findViewById(R.id.ad_layout_banner);
                        rel_ad_layout.setVisibility(View.GONE);

                    }
                }
            } else {
                //No Internet

                rel_native_ad = findViewById(R.id.ad_layout);
                rel_native_ad.setVisibility(View.GONE);

                rel_ad_layout = findViewById(R.id.ad_layout_banner);
                rel_ad_layout.setVisibility(View.GONE);
            }
        } else {
            //Ads removed so hiding ad
            rel_native_ad = findViewById(R.id.ad_layout);
            rel_native_ad.setVisibility(View.GONE);

            rel_ad_layout = findViewById(R.id.ad_layout_banner);
            rel_ad_layout.setVisibility(View.GONE);

        }
    }
    private void LoadUnifiedNativeAd() {

        // Builds a native ad loader for Constant.ad_mob_native_ad_id; the loaded callback below
        // runs later, after loadAd at the end of this method.
        AdLoader.Builder builder = new AdLoader.Builder(this, Constant.ad_mob_native_ad_id);

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified, null);
                PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                // Each loaded ad inflates a fresh native_ad_unified view, and clearing
                // native_ad_layout first means a later load replaces the shown ad instead of
                // stacking a second one.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        // Video assets in the native ad start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);

        // Failure is only logged, and the native container stays as it was: empty unless an
        // earlier ad filled it.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

                Log.e("Unified Native:", "Failed to load native ad!");

            }

        })
                .build();

        Bundle extras = new Bundle();
        // The AdMob adapter reads npa set to 1 as a request for non-personalized ads.
        extras.putString("npa", "1");
        // The extras bundle is attached only when SHOW_NON_PERSONALIZE_ADS is true.
        boolean is_non_personalized_ads = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
        if (is_non_personalized_ads) {
            //Non-Personalized Ads
            native_ad_request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();

        } else {
            //Show Personalized Ads
            native_ad_request = new AdRequest.Builder()
                    .build();
        }
        adLoader.loadAd(native_ad_request);
    }
    /**
     * Keeps the ad in unified_native_ad so onPause and onDestroy can destroy it, then binds each
     * asset to its view in native_ad_unified.
     */
    private void PopulateUnifiedNativeAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {
        unified_native_ad = unifiedNativeAd;
        unifiedNativeAd.getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        RatingBar adStars = adView.findViewById(R.id.ad_stars);
        TextView adHeadLine = adView.findViewById(R.id.ad_headline);
        TextView adAdvertiser = adView.findViewById(R.id.ad_advertiser);
        View appIcon = adView.findViewById(R.id.ad_app_icon);
        View adBody = adView.findViewById(R.id.ad_body);
        Button adCallToAction = adView.findViewById(R.id.ad_call_to_action);
        View adPrice = adView.findViewById(R.id.ad_price);
        View adStore = adView.findViewById(R.id.ad_store);

        // Each asset view is registered with adView before setNativeAd at the end, so the SDK can
        // attribute impressions and clicks to them.
        adView.setIconView(appIcon);
        adView.setHeadlineView(adHeadLine);
        adView.setBodyView(adBody);
        adView.setStarRatingView(adStars);
        adView.setPriceView(adPrice);
        adView.setStoreView(adStore);
        adView.setAdvertiserView(adAdvertiser);
        adView.setCallToActionView(adCallToAction);
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        // The layout's static ad_image is hidden, and images or video are shown through the
        // MediaView instead.
        ImageView adImages = adView.findViewById(R.id.ad_image);
        adImages.setVisibility(View.GONE);

        adHeadLine.setText(unifiedNativeAd.getHeadline());

        ((TextView) adBody).setText(unifiedNativeAd.getBody());

        adCallToAction.setText(unifiedNativeAd.getCallToAction());

        // A missing icon collapses with GONE, while a missing price, store, rating or advertiser
        // uses INVISIBLE and keeps its space.
        if (unifiedNativeAd.getIcon() == null) {
            appIcon.setVisibility(View.GONE);
        } else {
            ((ImageView) appIcon).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            appIcon.setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getPrice() == null) {
            adPrice.setVisibility(View.INVISIBLE);
        } else {
            adPrice.setVisibility(View.VISIBLE);
            ((TextView) adPrice).setText(unifiedNativeAd.getPrice());
        }

        if (unifiedNativeAd.getStore() == null) {
            adStore.setVisibility(View.INVISIBLE);
        } else {
            adStore.setVisibility(View.VISIBLE);
            ((TextView) adStore).setText(unifiedNativeAd.getStore());
        }

        if (unifiedNativeAd.getStarRating() == null) {
            adStars.setVisibility(View.INVISIBLE);
        } else {
            adStars.setRating(unifiedNativeAd.getStarRating().floatValue());
            adStars.setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getAdvertiser() == null) {
            adAdvertiser.setVisibility(View.INVISIBLE);
        } else {
            adAdvertiser.setText(unifiedNativeAd.getAdvertiser());
            adAdvertiser.setVisibility(View.VISIBLE);
        }

        // These fixed settings override the checks above for visibility: body, store and price
        // always end GONE, and stars and advertiser always end VISIBLE, even when getStarRating or
        // getAdvertiser returned null and their content was never set.
        adBody.setVisibility(View.GONE);
        adStars.setVisibility(View.VISIBLE);
        adAdvertiser.setVisibility(View.VISIBLE);
        adStore.setVisibility(View.GONE);
        adPrice.setVisibility(View.GONE);

        // setNativeAd comes last, so the view is bound to the ad only after every asset view and
        // value is in place.
        adView.setNativeAd(unifiedNativeAd);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unified_native_ad stays null until a native ad has loaded, so screens without ads skip
        // this.
        if (unified_native_ad != null) {
            Log.e("Destroy :", "Native Ad destroyed...");
            unified_native_ad.destroy();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Pausing releases the native ad rather than pausing it, and the field still holds it
        // afterwards, so onDestroy reaches the same object.
        if (unified_native_ad != null) {
            Log.e("Pause :", "Native Ad paused...");
            unified_native_ad.destroy();
        }
    }
    /**
     * Builds a new adaptive AdView on each call and appends it to ad_layout_banner. Any exception
     * during setup is printed, and the screen carries on without a banner.
     */
    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            boolean is_non_personalized_ads = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
            if (is_non_personalized_ads) {
                //Non-Personalized Ads
                banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                //Show Personalized Ads
                banner_adRequest = new AdRequest.Builder().build();
            }

            AdView mAdView = new AdView(this);
            // The size comes from getAdSize, so the banner spans the current screen width in dp.
            mAdView.setAdSize(getAdSize());
            mAdView.setAdUnitId(Constant.admob_banner_ad_unit);
            mAdView.loadAd(banner_adRequest);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rel_ad_layout = findViewById(R.id.ad_layout_banner);
            rel_ad_layout.addView(mAdView, params);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        // Determine the screen width (less decorations) to use for the ad width.
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Dividing pixels by density gives dp: 1440 px at density 3.5 is 411.4, truncated to 411.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, adWidth);
    }
}
