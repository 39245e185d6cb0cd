/*
 * Checks the home screen's navigation under Robolectric. Each tile must start its screen, with
 * both ad layouts hidden. The back icon and system back must each finish home.
 */
package com.quavilin.magnifire.glass.flash.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quavilin.magnifire.glass.flash.JavaClasses.Helper;
import com.quavilin.magnifire.glass.flash.R;
import com.quavilin.magnifire.glass.flash.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * getNextStartedActivity takes the started intent off Robolectric's queue, so each call sees
     * only the start caused by its own click.
     */
    private static String open(Activity home, int tile) {
        home.findViewById(tile).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        return intent.getComponent().getClassName();
    }

    @Test
    public void eachTileOpensItsScreenWithAdsHidden() throws Exception {
        Activity home = Screens.home();
        assertEquals(View.GONE, home.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ad_layout_banner).getVisibility());

        // Both torch tiles open the same activity and differ only in Helper.isfrontTourch. That is
        // why the flag is checked right after each of them.
        assertEquals(Front_Back_TourchActivity.class.getName(), open(home, R.id.rl_start_backlight));
        assertEquals(false, Helper.isfrontTourch);
        assertEquals(Front_Back_TourchActivity.class.getName(), open(home, R.id.rl_start_front));
        assertEquals(true, Helper.isfrontTourch);
        assertEquals(MagnifierActivity.class.getName(), open(home, R.id.rl_start_magnifier));
        assertEquals(ScreenLightActivity.class.getName(), open(home, R.id.rl_start_screen_light));
    }

    @Test
    public void backIconAndSystemBackCloseHome() throws Exception {
        Activity home = Screens.home();
        home.findViewById(R.id.iv_back).performClick();
        assertTrue(home.isFinishing());

        // A fresh home is used because the first one is already finishing.
        home = Screens.home();
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
