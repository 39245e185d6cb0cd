/*
 * Holds app-wide static state and two helpers: status_change tints the status and navigation bars
 * with the header colour on Lollipop and later, and Font_family loads the asset font into tf. tf
 * stays null until Font_family has run.
 */
package com.quavilin.magnifire.glass.flash.JavaClasses;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.view.Window;

import androidx.core.content.ContextCompat;

import com.quavilin.magnifire.glass.flash.R;

public class Helper
{
    public static String app_font_path="TT1184M.TTF";



    public static Typeface tf ;
    public static Uri imgae_url;
    /**
     * A boxed Boolean, so it is null until assigned.
     */
    public static Boolean isfrontTourch;



    public static void status_change(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = activity.getWindow();
            window.setStatusBarColor(ContextCompat.getColor(activity, R.color.header));
            window.setNavigationBarColor(ContextCompat.getColor(activity, R.color.header));
        }
    }


    public static void Font_family(Context context) {
        tf = Typeface.createFromAsset(context.getAssets(),app_font_path);
    }


}
