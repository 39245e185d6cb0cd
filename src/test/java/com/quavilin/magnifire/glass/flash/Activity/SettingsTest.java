/*
 * Reaches the settings screen through home and the magnifier, then checks it against MyPref.
 * Switches must store changes and show stored values, and reset must restore the defaults. The
 * sound dialog must save on its positive button and discard on its negative one. Share must carry
 * the store link, and back must close the screen.
 */
package com.quavilin.magnifire.glass.flash.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import com.quavilin.magnifire.glass.flash.MyPreference.MyPref;
import com.quavilin.magnifire.glass.flash.R;
import com.quavilin.magnifire.glass.flash.Screens;
import com.quavilin.magnifire.glass.flash.Utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Reads and writes the same preference store the activities use, through the application
     * context.
     */
    private final MyPref myPref = new MyPref(RuntimeEnvironment.getApplication());

    /** Opens the settings the way a person does: home, magnifier, its settings button. */
    private static Activity settings() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity home = Screens.home();
        home.findViewById(R.id.rl_start_magnifier).performClick();
        Activity magnifier = Screens.next(home);
        magnifier.findViewById(R.id.btn_setting).performClick();
        return Screens.next(magnifier);
    }

    private static boolean checked(Activity settings, int id) {
        // Reads a switch's checked state by id.
        return ((Switch) settings.findViewById(id)).isChecked();
    }

    @Test
    public void switchesStoreTheirChangesShareCarriesTheStoreLinkAndBackCloses() throws Exception {
        Activity settings = settings();
        // With nothing stored, both switches start on.
        assertTrue(checked(settings, R.id.sw_inBackground));
        assertTrue(checked(settings, R.id.sw_stopSleep));

        ((Switch) settings.findViewById(R.id.sw_inBackground)).setChecked(false);
        ((Switch) settings.findViewById(R.id.sw_stopSleep)).setChecked(false);
        // Each getPref default is the opposite of the expected value, so a pass proves the switch
        // stored its change immediately.
        assertFalse(myPref.getPref(MyPref.Inbackground, true));
        assertFalse(myPref.getPref(MyPref.AUTOSLEEP, true));

        settings.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is Constant.rate_url followed by the package name, the same text
        // ConstantMethod.ShareApp builds.
        assertEquals(Constant.rate_url + settings.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));

        settings.findViewById(R.id.iv_back).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void switchesShowTheStoredValuesAndResetRestoresTheDefaults() throws Exception {
        myPref.setPref(MyPref.Inbackground, true);
        myPref.setPref(MyPref.AUTOSLEEP, false);
        myPref.setPref(MyPref.Timer_beap, false);
        myPref.setPref(MyPref.FOCUS_SOUND, false);
        Activity settings = settings();
        // The switches show what was stored, not their defaults.
        assertTrue(checked(settings, R.id.sw_inBackground));
        assertFalse(checked(settings, R.id.sw_stopSleep));

        settings.findViewById(R.id.btn_reset).performClick();
        // Reset stores Inbackground off and AUTOSLEEP, Timer_beap and FOCUS_SOUND on. Each default
        // passed here is the opposite value, so only a real write passes.
        assertFalse(myPref.getPref(MyPref.Inbackground, true));
        assertTrue(myPref.getPref(MyPref.AUTOSLEEP, false));
        assertTrue(myPref.getPref(MyPref.Timer_beap, false));
        assertTrue(myPref.getPref(MyPref.FOCUS_SOUND, false));
        // The switches are refreshed to the reset values as well.
        assertFalse(checked(settings, R.id.sw_inBackground));
        assertTrue(checked(settings, R.id.sw_stopSleep));
    }

    @Test
    public void soundDialogShowsTheStoredSoundsSaveStoresAndCancelDoesNot() throws Exception {
        myPref.setPref(MyPref.Timer_beap, false);
        myPref.setPref(MyPref.FOCUS_SOUND, true);
        myPref.setPref(MyPref.CAPTURE_SOUND, false);
        Activity settings = settings();

        Dialog dialog = sounds(settings);
        // The boxes map in order to Timer_beap, FOCUS_SOUND and CAPTURE_SOUND, starting from the
        // stored false, true and false.
        assertFalse(box(dialog, R.id.checkbox).isChecked());
        assertTrue(box(dialog, R.id.checkbox2).isChecked());
        assertFalse(box(dialog, R.id.checkbox3).isChecked());
        flipAll(dialog);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(dialog.isShowing());
        // After the negative button the flips are discarded and the stored values are unchanged.
        assertFalse(myPref.getPref(MyPref.Timer_beap, true));
        assertTrue(myPref.getPref(MyPref.FOCUS_SOUND, false));
        assertFalse(myPref.getPref(MyPref.CAPTURE_SOUND, true));

        // The reopened dialog starts again from the stored false, true and false. Flipping and
        // saving therefore stores true, false and true.
        dialog = sounds(settings);
        flipAll(dialog);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(myPref.getPref(MyPref.Timer_beap, false));
        assertFalse(myPref.getPref(MyPref.FOCUS_SOUND, true));
        assertTrue(myPref.getPref(MyPref.CAPTURE_SOUND, false));
    }

    private static Dialog sounds(Activity settings) {
        settings.findViewById(R.id.btn_soundControl).performClick();
        // Clicks the sound button and returns the dialog it just showed.
        return ShadowDialog.getLatestDialog();
    }

    private static CheckBox box(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    private static void flipAll(Dialog dialog) {
        // Toggles all three sound boxes.
        for (int id : new int[]{R.id.checkbox, R.id.checkbox2, R.id.checkbox3}) {
            box(dialog, id).toggle();
        }
    }
}
