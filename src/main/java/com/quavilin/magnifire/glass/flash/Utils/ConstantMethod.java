package com.quavilin.magnifire.glass.flash.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Shared helpers of the screens: network check, share and the ad consent question.
 */
public class ConstantMethod {

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Offers the store link of this app through a chooser.
     */
    public static void ShareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, Constant.rate_url + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }

    /**
     * Asks for personalised or non-personalised ads and stores the answer and that it was given.
     */
    public static void DoConsentProcess(Context context, Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Ads")
                .setMessage("Show personalised ads?")
                .setCancelable(false)
                .setPositiveButton("Personalised", (dialog, which) -> SaveConsent(false))
                .setNegativeButton("Non-personalised", (dialog, which) -> SaveConsent(true))
                .show();
    }

    private static void SaveConsent(boolean non_personalized) {
        FastSave.getInstance().saveBoolean(Constant.SHOW_NON_PERSONALIZE_ADS_KEY, non_personalized);
        FastSave.getInstance().saveBoolean(Constant.ADS_CONSENT_SET_KEY, true);
    }
}
