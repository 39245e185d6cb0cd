/*
 * Drives MagnifierActivity through Robolectric's shadow camera, looper, tone generator and action
 * sound. magnifier() reaches the screen from home, with or without the camera permission. idle()
 * advances the main looper so that posted countdown steps run. The tests cover zoom, torch, the
 * timer cycle, countdown capture and its saved file, sounds and keep-awake gated by preferences,
 * and the permission flow.
 */
package com.quavilin.magnifire.glass.flash.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaActionSound;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.quavilin.magnifire.glass.flash.JavaClasses.Helper;
import com.quavilin.magnifire.glass.flash.MyPreference.MyPref;
import com.quavilin.magnifire.glass.flash.R;
import com.quavilin.magnifire.glass.flash.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaActionSound;
import org.robolectric.shadows.ShadowToneGenerator;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MagnifierTest {

    /**
     * Without a grant, onResume asks for the permission and leaves camera null.
     */
    private static MagnifierActivity magnifier(boolean granted) throws Exception {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        Activity home = Screens.home();
        home.findViewById(R.id.rl_start_magnifier).performClick();
        return (MagnifierActivity) Screens.next(home);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void zoomsLightsAndCapturesAfterTheTimerIntoThePreview() throws Exception {
        MagnifierActivity magnifier = magnifier(true);
        Camera camera = magnifier.camera;
        Camera.Parameters parameters = camera.getParameters();
        // The shadow camera reports no zoom by default. These values are set before the surface
        // event so that StartPreview reads a zoomable camera with max 30.
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", "30");
        camera.setParameters(parameters);
        // Raising surfaceChanged makes surface_ready true and starts the preview through
        // StartPreview.
        shadowOf((SurfaceView) magnifier.findViewById(R.id.surface_preview)).getFakeSurfaceHolder().emitSurfaceChanged(0, 640, 480);
        assertTrue(shadowOf(camera).isPreviewing());

        SeekBar zoom = magnifier.findViewById(R.id.sb_zoom);
        assertEquals(30, zoom.getMax());
        // setProgress fires onProgressChanged, which writes 12 into the camera's zoom.
        zoom.setProgress(12);
        assertEquals(12, camera.getParameters().getZoom());

        magnifier.findViewById(R.id.btn_light).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        magnifier.findViewById(R.id.btn_light).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());

        // Steps the timer from the default 0 to 3.
        magnifier.findViewById(R.id.btn_timer).performClick();
        magnifier.findViewById(R.id.btn_capture).performClick();
        // After two seconds the chain has beeped twice and still waits on its last step, so
        // nothing has started yet.
        idle(2);
        assertNull(shadowOf(magnifier).getNextStartedActivity());
        idle(1);
        // The third second ends the countdown with three beeps in all, one for each of 3, 2 and 1,
        // and then captures.
        assertEquals(3, ShadowToneGenerator.getPlayedTones().size());
        assertEquals(1, ShadowMediaActionSound.getPlayCount(MediaActionSound.SHUTTER_CLICK));
        assertEquals(ImagePreviewActivity.class.getName(), startedNext(magnifier));
        File saved = new File(Helper.imgae_url.getPath());
        assertEquals(magnifier.getFilesDir(), saved.getParentFile());
        assertTrue(saved.exists());

        magnifier.findViewById(R.id.btn_setting).performClick();
        assertTrue(Screens.next(magnifier) instanceof AppSettingActivity);
    }

    @Test
    public void timerStepsThroughThreeFiveTenAndOff() throws Exception {
        MagnifierActivity magnifier = magnifier(true);
        MyPref myPref = new MyPref(magnifier);
        int[] expected = {3, 5, 10, 0};
        for (int seconds : expected) {
            magnifier.findViewById(R.id.btn_timer).performClick();
            // -1 as the default shows that a value was really stored, since the cycle 3, 5, 10, 0
            // never yields -1.
            assertEquals(seconds, (int) myPref.getPref(MyPref.timers, -1));
        }
    }

    @Test
    public void soundsAndWakeFollowTheirPreferences() throws Exception {
        MagnifierActivity magnifier = magnifier(true);
        magnifier.findViewById(R.id.surface_preview).performClick();
        // A failed focus must stay silent; the count only rises on the successful focus below.
        shadowOf(magnifier.camera).invokeAutoFocusCallback(false, magnifier.camera);
        assertEquals(0, ShadowMediaActionSound.getPlayCount(MediaActionSound.FOCUS_COMPLETE));
        magnifier.findViewById(R.id.surface_preview).performClick();
        shadowOf(magnifier.camera).invokeAutoFocusCallback(true, magnifier.camera);
        assertEquals(1, ShadowMediaActionSound.getPlayCount(MediaActionSound.FOCUS_COMPLETE));
        // AUTOSLEEP is unset here, so its default keeps the screen on.
        assertTrue(keptAwake(magnifier));

        MyPref myPref = new MyPref(magnifier);
        myPref.setPref(MyPref.FOCUS_SOUND, false);
        myPref.setPref(MyPref.Timer_beap, false);
        myPref.setPref(MyPref.CAPTURE_SOUND, false);
        myPref.setPref(MyPref.AUTOSLEEP, false);
        // These preferences are stored before the second magnifier opens. Its onResume and each
        // later use read them.
        myPref.setPref(MyPref.timers, 3);
        magnifier = magnifier(true);
        magnifier.findViewById(R.id.surface_preview).performClick();
        shadowOf(magnifier.camera).invokeAutoFocusCallback(true, magnifier.camera);
        magnifier.findViewById(R.id.btn_capture).performClick();
        idle(3);
        // The count stays at 1 from the first half, since this focus succeeded with the focus
        // sound off.
        assertEquals(1, ShadowMediaActionSound.getPlayCount(MediaActionSound.FOCUS_COMPLETE));
        // No beeps even though the countdown ran three steps, because Timer_beap is off.
        assertEquals(0, ShadowToneGenerator.getPlayedTones().size());
        assertEquals(0, ShadowMediaActionSound.getPlayCount(MediaActionSound.SHUTTER_CLICK));
        assertEquals(ImagePreviewActivity.class.getName(), startedNext(magnifier));
        assertFalse(keptAwake(magnifier));
    }

    @Test
    public void asksForTheCameraAndOpensItOnceGranted() throws Exception {
        MagnifierActivity magnifier = magnifier(false);
        assertNull(magnifier.camera);
        assertEquals(Manifest.permission.CAMERA, shadowOf(magnifier).getLastRequestedPermission().requestedPermissions[0]);

        // Request code 1 equals CAMERA_REQUEST in MagnifierActivity.
        magnifier.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(magnifier.camera != null);
    }

    /** The shadow camera hands an empty JPEG: ImagePreviewTest shows the preview with a real one. */
    private static String startedNext(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static boolean keptAwake(Activity activity) {
        // Reads the keep-screen-on bit from the window's flags.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }
}
