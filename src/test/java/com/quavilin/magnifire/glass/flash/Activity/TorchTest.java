/*
 * Drives the torch screen under Robolectric, using fake cameras and a fake flash feature. Each
 * test first calls cameras() to register the cameras and the flash feature, then torch() to open
 * the screen from a home-screen tile. It then clicks the switch or goes back, and checks each
 * camera id's torch state, the label, the latest dialog or whether the activity finishes. Camera
 * setup comes before the screen opens because the missing-flash dialog appears on opening. Some
 * tests also write the Inbackground preference before opening, and the others depend on its
 * default.
 */
package com.quavilin.magnifire.glass.flash.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.widget.TextView;

import com.quavilin.magnifire.glass.flash.MyPreference.MyPref;
import com.quavilin.magnifire.glass.flash.R;
import com.quavilin.magnifire.glass.flash.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TorchTest {

    /** Camera "0" faces back with a flash, "1" faces front; both torches start off. */
    private ShadowCameraManager cameras(boolean flashFeature, boolean frontFlash) throws Exception {
        CameraManager cameraManager = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        ShadowCameraManager manager = shadowOf(cameraManager);
        manager.addCamera("0", camera(CameraCharacteristics.LENS_FACING_BACK, true));
        manager.addCamera("1", camera(CameraCharacteristics.LENS_FACING_FRONT, frontFlash));
        // Records both torches as off before any screen opens, so each later assertFalse starts
        // from a known state.
        cameraManager.setTorchMode("0", false);
        cameraManager.setTorchMode("1", false);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, flashFeature);
        return manager;
    }

    /**
     * Sets only the two keys these tests vary: lens direction and whether a flash is present.
     */
    private static CameraCharacteristics camera(int facing, boolean flash) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, facing);
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, flash);
        return characteristics;
    }

    /**
     * Returns whatever activity the tile click started, already built and shown.
     */
    private static Activity torch(int tile) throws Exception {
        Activity home = Screens.home();
        home.findViewById(tile).performClick();
        return Screens.next(home);
    }

    /**
     * The label names the action the next click takes, so it reads "Tourch Off" while the torch is
     * lit.
     */
    private static String label(Activity torch) {
        return ((TextView) torch.findViewById(R.id.tourchmode)).getText().toString();
    }

    /**
     * Reads the newest dialog the app showed; android.R.id.message is the platform id for an alert
     * dialog's message text.
     */
    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void backTorchTileSwitchesTheBackCameraOnAndOff() throws Exception {
        ShadowCameraManager manager = cameras(true, true);
        Activity torch = torch(R.id.rl_start_backlight);

        // First click lights camera "0", and the second switches it back off and restores the
        // label.
        torch.findViewById(R.id.rl_click).performClick();
        assertTrue(manager.getTorchMode("0"));
        assertEquals("Tourch Off", label(torch));

        torch.findViewById(R.id.rl_click).performClick();
        assertFalse(manager.getTorchMode("0"));
        assertEquals("Tourch On", label(torch));
    }

    @Test
    public void frontTorchSwitchesTheFrontCameraOnly() throws Exception {
        ShadowCameraManager manager = cameras(true, true);
        Activity torch = torch(R.id.rl_start_front);

        torch.findViewById(R.id.rl_click).performClick();
        assertTrue(manager.getTorchMode("1"));
        // The front tile must leave the back camera untouched.
        assertFalse(manager.getTorchMode("0"));

        torch.findViewById(R.id.rl_click).performClick();
        assertFalse(manager.getTorchMode("1"));
    }

    @Test
    public void frontTorchWithoutFrontFlashShowsTheErrorAndSwitchesNothing() throws Exception {
        ShadowCameraManager manager = cameras(true, false);
        Activity torch = torch(R.id.rl_start_front);

        // With FLASH_INFO_AVAILABLE false on camera "1", the click shows the error and lights
        // neither id.
        torch.findViewById(R.id.rl_click).performClick();
        assertEquals("Front Flash not available in this device...", dialogMessage());
        assertFalse(manager.getTorchMode("0"));
        assertFalse(manager.getTorchMode("1"));
    }

    @Test
    public void withoutTheFlashFeatureTheErrorShowsAndTheScreenStays() throws Exception {
        cameras(false, true);
        Activity torch = torch(R.id.rl_start_backlight);

        // The dialog appears on opening, without any click, and the screen is not closed.
        assertEquals("Flash not available in this device...", dialogMessage());
        assertFalse(torch.isFinishing());
    }

    @Test
    public void backLeavesTheTorchOnWhileInbackgroundIsOn() throws Exception {
        ShadowCameraManager manager = cameras(true, true);
        Activity torch = torch(R.id.rl_start_backlight);
        torch.findViewById(R.id.rl_click).performClick();

        // Inbackground is not written here, so this relies on its default keeping the torch lit
        // after leaving.
        torch.findViewById(R.id.iv_back).performClick();
        assertTrue(torch.isFinishing());
        assertTrue(manager.getTorchMode("0"));
    }

    @Test
    public void backTurnsOffTheTorchThisScreenLitWhenInbackgroundIsOff() throws Exception {
        ShadowCameraManager manager = cameras(true, true);
        new MyPref(RuntimeEnvironment.getApplication()).setPref(MyPref.Inbackground, false);
        Activity torch = torch(R.id.rl_start_front);
        torch.findViewById(R.id.rl_click).performClick();

        // Uses system back rather than the iv_back icon; with Inbackground off, the front torch
        // this screen lit goes out.
        torch.onBackPressed();
        assertFalse(manager.getTorchMode("1"));
        assertTrue(torch.isFinishing());
    }

    @Test
    public void withOneCameraTheFrontTorchOpensAndShowsTheError() throws Exception {
        CameraManager cameraManager = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        // Only camera "0" exists and cameras() is not called, so the front tile still opens and
        // the error comes on click.
        shadowOf(cameraManager).addCamera("0", camera(CameraCharacteristics.LENS_FACING_BACK, true));
        Activity torch = torch(R.id.rl_start_front);

        torch.findViewById(R.id.rl_click).performClick();
        assertEquals("Front Flash not available in this device...", dialogMessage());
    }

    @Test
    public void aTorchTheCameraRefusesLeavesTheScreenWorkingAndBackCloses() throws Exception {
        ShadowCameraManager manager = cameras(false, false);
        new MyPref(RuntimeEnvironment.getApplication()).setPref(MyPref.Inbackground, false);
        Activity torch = torch(R.id.rl_start_backlight);
        // The shadow refuses an id it no longer lists with IllegalArgumentException, as a device
        // refuses the torch of a camera without a flash.
        manager.removeCamera("0");

        torch.findViewById(R.id.rl_click).performClick();
        torch.onBackPressed();
        assertTrue(torch.isFinishing());
    }
}
