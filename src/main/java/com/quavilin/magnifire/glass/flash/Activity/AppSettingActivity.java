/*
 * Shows a settings screen whose switches and sound dialog read and write boolean flags through
 * MyPref, alongside share and reset actions. onCreate binds the views and listeners and loads the
 * stored switch states. onClick and onCheckedChanged then save every change at once, so the
 * switches and the preference keys stay in step. Back navigation and the banner area both pass
 * through an ad-removal check that is fixed to true, so back always finishes the activity and
 * onResume always hides the banner layout. The remaining ad code builds requests, loads a banner
 * and an interstitial, and finishes the activity once the interstitial closes.
 */
package com.quavilin.magnifire.glass.flash.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.quavilin.magnifire.glass.flash.JavaClasses.Helper;
import com.quavilin.magnifire.glass.flash.MyPreference.MyPref;
import com.quavilin.magnifire.glass.flash.R;
import com.quavilin.magnifire.glass.flash.Utils.Constant;
import com.quavilin.magnifire.glass.flash.Utils.ConstantMethod;

/**
 * Implementing both listener interfaces lets one onClick and one onCheckedChanged serve every
 * bound view, told apart by view id.
 */
public class AppSettingActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    TextView btn_share, btn_reset;
    Switch sw_inBackground, sw_autoRes, sw_stopSleep,sw_multiWindow;
    ImageView iv_back;
    LinearLayout  btn_soundControl, rl_stopSleep;
    MyPref myPref;
    RelativeLayout rel_ad_layout;
    /**
     * Stays null until IntrestialAdd runs; ShowInterstitialAd treats null the same as not loaded
     * and finishes the activity instead.
     */
    private InterstitialAd mInterstitialAd;
    AdRequest banner_adRequest, interstitial_adRequest;
    /**
     * Assigned in onResume before AdMobConsent, so DoConsentProcess receives this instance rather
     * than null.
     */
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_setting);

        Helper.status_change(this);
        btn_share = findViewById(R.id.btn_share);
        btn_reset = findViewById(R.id.btn_reset);
        sw_inBackground = findViewById(R.id.sw_inBackground);
        sw_autoRes = findViewById(R.id.sw_autoRes);
        sw_stopSleep = findViewById(R.id.sw_stopSleep);
        sw_multiWindow = findViewById(R.id.sw_multiWindow);
        btn_soundControl = findViewById(R.id.btn_soundControl);
        rl_stopSleep = findViewById(R.id.rl_stopSleep);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        btn_reset.setOnClickListener(this);
        // The listeners are attached before the stored values are applied below, so a setChecked
        // that changes a switch calls onCheckedChanged, which writes the same value back to the
        // same key.
        sw_inBackground.setOnCheckedChangeListener(this);
        sw_stopSleep.setOnCheckedChangeListener(this);
        btn_soundControl.setOnClickListener(this);
        myPref = new MyPref(this);
        // Both keys default to true when nothing is stored yet.
        boolean isInBackground = myPref.getPref("Inbackground", true);
        boolean isAutoSleep = myPref.getPref("autosleep", true);
        sw_inBackground.setChecked(isInBackground);
        sw_stopSleep.setChecked(isAutoSleep);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.btn_share:
                ConstantMethod.ShareApp(this);
                break;
            // Reset writes the defaults directly; the setChecked calls then fire onCheckedChanged,
            // which stores the same two switch values again. Inbackground resets to false here,
            // while reads elsewhere default it to true.
            case R.id.btn_reset:

                myPref.setPref("Inbackground", false);
                myPref.setPref("autosleep", true);
                sw_inBackground.setChecked(false);
                sw_stopSleep.setChecked(true);
                myPref.setPref("Timer_beap", true);
                myPref.setPref("FOCUS_SOUND", true);
               break;
            case R.id.btn_soundControl:
                // The three boxes are filled from the current preferences each time the dialog
                // opens, so they reflect any change made through the switches.
                final View view = View.inflate(AppSettingActivity.this, R.layout.dialauge_setting, null);
                CheckBox timer_sound = view.findViewById(R.id.checkbox);
                CheckBox focus_sound = view.findViewById(R.id.checkbox2);
                // This box edits the same "Inbackground" key as sw_inBackground. Saving the dialog
                // sets that switch to match.
                CheckBox inBackground = view.findViewById(R.id.checkbox3);

                boolean timer_sound_status = myPref.getPref("Timer_beap", true);
                boolean focus_sound_status = myPref.getPref("FOCUS_SOUND", true);
                boolean inBackground_status = myPref.getPref("Inbackground", true);

                timer_sound.setChecked(timer_sound_status);
                focus_sound.setChecked(focus_sound_status);
                inBackground.setChecked(inBackground_status);
                final AlertDialog.Builder builder = new AlertDialog.Builder(AppSettingActivity.this, R.style.CustomDialogTheme);
                builder.setTitle("Enable/Disable Sounds");
                // Save and Cancel get null listeners here and are replaced after show(), because
                // getButton returns the buttons only once the dialog is shown. With the
                // replacement listeners the dialog closes only through the explicit dismiss calls,
                // and setCancelable(false) stops back presses and outside taps from closing it.
                builder.setView(view).setCancelable(false).setPositiveButton("Save", null).setNegativeButton("Cancel", null);
                final AlertDialog alertDialog = builder.create();
                alertDialog.show();
                final Button okButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                okButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Each box's state is written to its own key; for example, an unchecked
                        // timer box stores Timer_beap as false.
                        if (timer_sound.isChecked()) {
                            myPref.setPref("Timer_beap", true);
                        } else {
                            myPref.setPref("Timer_beap", false);

                        }
                        if (focus_sound.isChecked()) {
                            myPref.setPref("FOCUS_SOUND", true);
                        } else {
                            myPref.setPref("FOCUS_SOUND", false);
                        }
                        if (inBackground.isChecked()) {
                            myPref.setPref("Inbackground", true);
                        } else {
                            myPref.setPref("Inbackground", false);
                        }
                        // Syncing the switch fires onCheckedChanged when its state changes, which
                        // writes Inbackground again with the same value.
                        sw_inBackground.setChecked(inBackground.isChecked());
                        alertDialog.dismiss();
                    }
                });
                Button cancelButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                cancelButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                break;

        }

    }

    @Override
    public void onBackPressed() {
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Ads are always treated as removed
        boolean isRemoveAd = true;
        // Because isRemoveAd is fixed to true, back always calls NextScreen and never reaches
        // ShowInterstitialAd.
        if (isRemoveAd) {
            NextScreen();

        } else {
            ShowInterstitialAd();
        }


    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Each switch maps to one key: sw_inBackground to Inbackground and sw_stopSleep to
        // autosleep. Any other id falls through without a write.
        switch (compoundButton.getId()) {
            case R.id.sw_inBackground:
                if (isChecked) {
                    myPref.setPref("Inbackground", true);
                } else {
                    myPref.setPref("Inbackground", false);
                }
                break;
            case R.id.sw_stopSleep:
                if (isChecked) {
                    myPref.setPref("autosleep", true);
                } else {
                    myPref.setPref("autosleep", false);
                }
                break;

        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Set before AdMobConsent because the consent branch passes this field to
        // DoConsentProcess.
        activity = this;
        AdMobConsent();
    }
    public void IntrestialAdd() {
        Bundle extras = new Bundle();
        // The "npa" extras are attached only when SHOW_NON_PERSONALIZE_ADS is stored as true, and
        // the banner and interstitial requests always follow the same choice.
        extras.putString("npa", "1");
        boolean isNonPersonalize = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
        if (isNonPersonalize) {
            banner_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
            interstitial_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();

        } else {
            banner_adRequest = new AdRequest.Builder()
                    .build();
            interstitial_adRequest = new AdRequest.Builder()
                    .build();

        }

        // The banner is created in code, sized to the screen width, and added full width into
        // ad_layout_banner.
        AdView bnrAdView = new AdView(this);
        bnrAdView.setAdSize(getAdSize());
        bnrAdView.setAdUnitId(Constant.admob_banner_ad_unit);
        bnrAdView.loadAd(banner_adRequest);
        RelativeLayout.LayoutParams rel_adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rel_ad_layout = findViewById(R.id.ad_layout_banner);
        rel_ad_layout.addView(bnrAdView, rel_adParams);
        mInterstitialAd = new InterstitialAd(this);
        // set the ad unit ID
        mInterstitialAd.setAdUnitId(Constant.admob_interstial_ad_id);
        mInterstitialAd.loadAd(interstitial_adRequest);

        // On close, the listener finishes the activity through NextScreen, the same result as when
        // no interstitial is shown.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the interstitial ad is closed.
                NextScreen();
                super.onAdClosed();
            }
        });
    }

    private void AdMobConsent() {
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Ads are always treated as removed
        boolean isRemoveAd = true;
        // Fixed to true, so each resume only hides the banner. In the other branch the banner is
        // hidden when offline, EEA users without stored consent go to DoConsentProcess, and ads
        // load only when GOOGLE_PLAY_STORE_USERS_ONLY, stored at app start from the installer
        // check, is true.
        if (isRemoveAd) {
            Hide_Ad_Layout();
        } else {
            if (ConstantMethod.isOnline(this)) {
                boolean isEEA_user = FastSave.getInstance().getBoolean("EEA_USER", false);
                if (isEEA_user) {
                    boolean mDoNotShowAgain = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (mDoNotShowAgain) {
                        boolean gp_user = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
                        if (gp_user) {
                            IntrestialAdd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        ConstantMethod.DoConsentProcess(this, activity);

                    }

                } else {

                    boolean gp_user = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
                    if (gp_user) {
                        IntrestialAdd();
                    } else {
                        Hide_Ad_Layout();
                    }
                }

            } else {
                Hide_Ad_Layout();
            }


        }
    }

    private void Hide_Ad_Layout() {
        // Looks the layout up itself, since rel_ad_layout is otherwise assigned only in
        // IntrestialAdd.
        rel_ad_layout = findViewById(R.id.ad_layout_banner);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private AdSize getAdSize() {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(outMetrics);
        // Converts the screen width to dp, for example 1080 px at density 3.0 gives 360, and asks
        // for an adaptive banner of that width in the current orientation.
        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, (int) (outMetrics.widthPixels / outMetrics.density));
    }


    /**
     * Shows the interstitial only when it exists and has loaded; in every other case it finishes
     * at once, so back never waits on an ad.
     */
    private void ShowInterstitialAd() {
        if (mInterstitialAd != null) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                NextScreen();

            }
        } else {

            NextScreen();

        }
    }
    private void NextScreen() {

        // finish() closes this screen and returns to the activity beneath it on the back stack.
        finish();

    }

}
