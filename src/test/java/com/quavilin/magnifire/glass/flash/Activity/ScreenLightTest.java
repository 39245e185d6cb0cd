/*
 * Opens the screen light from home and checks full brightness, a visible white area, keep-awake
 * following AUTOSLEEP, and that back closes only the light screen.
 */
package com.quavilin.magnifire.glass.flash.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;

import com.quavilin.magnifire.glass.flash.MyPreference.MyPref;
import com.quavilin.magnifire.glass.flash.R;
import com.quavilin.magnifire.glass.flash.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreenLightTest {

    /**
     * Clicks the home tile and returns the screen it started.
     */
    private static Activity light(Activity home) throws Exception {
        home.findViewById(R.id.rl_start_screen_light).performClick();
        return Screens.next(home);
    }

    private static boolean keptAwake(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void lightsTheScreenWhiteAtFullBrightnessAndGoesBackHome() throws Exception {
        Activity home = Screens.home();
        Activity light = light(home);

        // A delta of 0 requires exactly full brightness.
        assertEquals(1f, light.getWindow().getAttributes().screenBrightness, 0f);
        View area = light.findViewById(R.id.view_light);
        assertEquals(View.VISIBLE, area.getVisibility());
        // The light area's background must be a plain white ColorDrawable.
        assertEquals(Color.WHITE, ((ColorDrawable) area.getBackground()).getColor());
        assertTrue(keptAwake(light));

        light.findViewById(R.id.iv_back).performClick();
        assertTrue(light.isFinishing());
        // Home stays open under the light screen, so back returns to it.
        assertFalse(home.isFinishing());
    }

    @Test
    public void sleepsWhenAutosleepIsOff() throws Exception {
        // Stored before the screen opens, so the value is already set when onResume reads it.
        new MyPref(RuntimeEnvironment.getApplication()).setPref(MyPref.AUTOSLEEP, false);
        assertFalse(keptAwake(light(Screens.home())));
    }
}
