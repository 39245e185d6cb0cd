/*
 * Sets up the application when the process starts. The static block loads native-lib so that
 * StringAdmobCode can be called. onCreate then initializes FastSave and stores whether the app
 * came from the Play Store. It unpacks seven "::"-separated fields from the native string into
 * Constant and initializes MobileAds with the app id; activities later read these Constant fields
 * and the stored flag.
 */
package com.quavilin.magnifire.glass.flash;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.MobileAds;
import com.quavilin.magnifire.glass.flash.Utils.Constant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FireBaseInitializeApp extends MultiDexApplication {
    private static FireBaseInitializeApp fire_base_app;

    public native String StringAdmobCode();

    static {
        System.loadLibrary("native-lib");
    }

    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this assignment runs.
        fire_base_app = this;
        // FastSave must be initialized before the saveBoolean call below and before any
        // FastSave.getInstance use elsewhere.
        FastSave.init(getApplicationContext());
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", verifyInstallerId(getApplicationContext()));
        // The native string must split into at least seven parts; fewer would make the index reads
        // below throw ArrayIndexOutOfBoundsException.
        String[] IDs = StringAdmobCode().split("::");

        Constant.admob_pub_id = IDs[0];
        Constant.admob_app_id = IDs[1];
        Constant.admob_banner_ad_unit = IDs[2];
        Constant.admob_interstial_ad_id = IDs[3];
        Constant.ad_mob_native_ad_id = IDs[4];
        Constant.Inapp_PublicKey = IDs[5];
        Constant.firebase_key = IDs[6];
        // Runs once admob_app_id holds the id unpacked from the native string.
        MobileAds.initialize(getApplicationContext(), Constant.admob_app_id);
    }

    /**
     * Returns false when the package manager reports no installer (null) or one outside the two
     * listed package names.
     */
    public static boolean verifyInstallerId(Context context) {
        // A list with valid installers package name
        List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));

        // The package name of the app that has installed your app
        final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());

        // true if your app has been downloaded from Play Store
        return installer != null && validInstallers.contains(installer);
    }

    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files can load
        // before any application code uses them.
        MultiDex.install(this);
    }

    public static synchronized FireBaseInitializeApp getInstance() {
        return fire_base_app;
    }
}
