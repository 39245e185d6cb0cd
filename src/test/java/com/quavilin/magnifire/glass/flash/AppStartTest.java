/*
 * Checks app start-up through the launcher intent. It prints the splash screen's visible text and
 * checks the Constant values the Application filled in. It then follows the splash links to the
 * privacy policy and main screens. A second test checks that MobileAds.initialize gets the app id,
 * using a shadow that records the id and then calls the real method.
 */
package com.quavilin.magnifire.glass.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavilin.magnifire.glass.flash.Activity.MainActivity;
import com.quavilin.magnifire.glass.flash.Activity.PrivacyPolicyActivity;
import com.quavilin.magnifire.glass.flash.Activity.SplashScreenActivity;
import com.google.android.gms.ads.MobileAds;
import com.quavilin.magnifire.glass.flash.Utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;
import org.robolectric.util.reflector.Static;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsFromTheLauncherAndPrintsTheSplashScreen() throws Exception {
        Activity splash = Screens.launch();
        assertTrue(splash instanceof SplashScreenActivity);
        // Prints every visible text on the splash screen to standard output.
        print(splash.getWindow().getDecorView());

        // The Application read the native library's seven fields into Constant.
        assertEquals("stand-in-pub-id", Constant.admob_pub_id);
        assertEquals("stand-in-firebase-key", Constant.firebase_key);

        splash.findViewById(R.id.txt_privacy_policy).performClick();
        assertTrue(Screens.next(splash) instanceof PrivacyPolicyActivity);

        splash.findViewById(R.id.btn_start).performClick();
        assertTrue(Screens.next(splash) instanceof MainActivity);
        // Start both opens the main screen and finishes the splash, so back does not return to it.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theAdSdkStartsWithTheAppIdFromTheNativeLibrary() {
        // As in a new process, where Constant holds no id yet.
        Constant.admob_app_id = null;
        // Runs onCreate a second time on the same Application, so the assertion shows it reloads
        // the id rather than keeping the cleared null.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("stand-in-app-id", RecordingMobileAds.appId);
    }

    /** Records the app id the ad SDK is started with, then starts it; listed in robolectric.properties. */
    @Implements(MobileAds.class)
    public static class RecordingMobileAds {
        /**
         * Holds the id from the last initialize call; static because the shadowed method is
         * static.
         */
        static String appId;

        @Implementation
        protected static void initialize(Context context, String id) {
            appId = id;
            // The @Direct call reaches the real method, bypassing this shadow so it does not
            // recurse.
            Reflector.reflector(Real.class).initialize(context, id);
        }

        @ForType(MobileAds.class)
        interface Real {
            @Static
            @Direct
            void initialize(Context context, String id);
        }
    }

    /**
     * Depth-first in child order, a visible TextView inside an invisible parent is still printed,
     * because only the TextView's own visibility is checked.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
