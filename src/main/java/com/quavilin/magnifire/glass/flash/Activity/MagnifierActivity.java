/*
 * Runs a magnifier around one android.hardware.Camera, opened in onResume once the camera
 * permission is held and released in onPause. The preview starts only when both the camera and the
 * surface exist: OpenCamera starts it if the surface is already ready, otherwise surfaceChanged
 * does, and StartPreview then fits the zoom bar to the camera's zoom range. All clicks go through
 * onClick, which toggles the torch, autofocuses on a preview tap, steps the stored timer or starts
 * CountDown. CountDown re-posts itself on the main handler once a second and ends in Capture,
 * which saves the JPEG, stores its Uri in Helper.imgae_url and opens ImagePreviewActivity.
 */
package com.quavilin.magnifire.glass.flash.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaActionSound;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.quavilin.magnifire.glass.flash.JavaClasses.Helper;
import com.quavilin.magnifire.glass.flash.MyPreference.MyPref;
import com.quavilin.magnifire.glass.flash.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Magnifier: live preview of the back camera with zoom, torch, tap to focus, a capture timer and
 * capture to the app's own storage, which then opens ImagePreviewActivity.
 */
@SuppressWarnings("deprecation")
public class MagnifierActivity extends AppCompatActivity implements View.OnClickListener, SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener {

    /**
     * Request code sent with the permission request and matched again in
     * onRequestPermissionsResult.
     */
    private static final int CAMERA_REQUEST = 1;
    /**
     * Steps of the timer button, in seconds; 0 is no timer.
     */
    private static final int[] TIMERS = {0, 3, 5, 10};

    ImageView iv_back;
    TextView txt_header;
    SurfaceView surface_preview;
    SeekBar sb_zoom;
    Button btn_light, btn_timer, btn_capture, btn_setting;
    MyPref myPref;
    /**
     * Null while no camera is open, either before permission or after onPause; every camera action
     * checks for null first, so a denied permission turns them into no-ops.
     */
    Camera camera;
    /**
     * surface_ready is true between surfaceChanged and surfaceDestroyed. It lets OpenCamera know
     * whether it may start the preview itself. is_light_on mirrors the flash mode this class last
     * set.
     */
    boolean surface_ready, is_light_on;
    MediaActionSound action_sound;
    ToneGenerator tone_generator;
    /**
     * Carries the pending countdown steps on the main thread; onPause clears it, so a timer
     * running when the screen leaves never captures.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magnifier);
        Helper.status_change(this);
        Helper.Font_family(getApplicationContext());

        txt_header = findViewById(R.id.txt_header);
        txt_header.setTypeface(Helper.tf);
        iv_back = findViewById(R.id.iv_back);
        surface_preview = findViewById(R.id.surface_preview);
        sb_zoom = findViewById(R.id.sb_zoom);
        btn_light = findViewById(R.id.btn_light);
        btn_timer = findViewById(R.id.btn_timer);
        btn_capture = findViewById(R.id.btn_capture);
        btn_setting = findViewById(R.id.btn_setting);
        iv_back.setOnClickListener(this);
        surface_preview.setOnClickListener(this);
        btn_light.setOnClickListener(this);
        btn_timer.setOnClickListener(this);
        btn_capture.setOnClickListener(this);
        btn_setting.setOnClickListener(this);
        sb_zoom.setOnSeekBarChangeListener(this);
        surface_preview.getHolder().addCallback(this);

        myPref = new MyPref(getApplicationContext());
        action_sound = new MediaActionSound();
        // Beeps go to the notification stream at volume 100, the top of ToneGenerator's 0 to 100
        // scale.
        tone_generator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
        // Labels the timer button from the stored value before the first click.
        ShowTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so a change made in the settings screen takes effect when
        // the user comes back. It defaults to keeping the screen on.
        if (myPref.getPref(MyPref.AUTOSLEEP, true)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Checked on each resume because the camera is released in onPause and must be reopened;
        // when permission is missing, the camera opens later from the permission result.
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            OpenCamera();
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Opens the camera only if the first result is a grant; a denial leaves camera null.
        if (requestCode == CAMERA_REQUEST && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            OpenCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops queued CountDown steps before the camera goes away, so a later Capture cannot run
        // against a released camera.
        handler.removeCallbacksAndMessages(null);
        if (camera != null) {
            camera.release();
            camera = null;
        }
        // A newly opened camera has its own flash state, so the next light press after resuming
        // asks for the torch again.
        is_light_on = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the sound objects created in onCreate.
        action_sound.release();
        tone_generator.release();
    }

    private void OpenCamera() {
        // The null check keeps a second call, for example onResume followed by a permission
        // result, from opening the camera twice.
        if (camera == null) {
            camera = Camera.open();
            // If the surface is not ready yet, surfaceChanged starts the preview later.
            if (surface_ready) {
                StartPreview();
            }
        }
    }

    /**
     * Shows the preview on the surface and sets the zoom bar to the camera's own zoom range.
     */
    private void StartPreview() {
        try {
            camera.setPreviewDisplay(surface_preview.getHolder());
        } catch (IOException e) {
            e.printStackTrace();
            // Without a display the preview is not started and the zoom bar is left as it was.
            return;
        }
        camera.startPreview();
        Camera.Parameters parameters = camera.getParameters();
        sb_zoom.setEnabled(parameters.isZoomSupported());
        if (parameters.isZoomSupported()) {
            // The max is set before the progress because SeekBar clamps progress to its current
            // max. A camera zoom above the old max would be cut otherwise. This setProgress also
            // calls onProgressChanged, which writes the same zoom back.
            sb_zoom.setMax(parameters.getMaxZoom());
            sb_zoom.setProgress(parameters.getZoom());
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
        // Called for the first layout and for every size or format change. The running preview is
        // stopped so that StartPreview can attach the surface again.
        surface_ready = true;
        if (camera != null) {
            camera.stopPreview();
            StartPreview();
        }
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // The preview must stop while its surface is gone; the camera itself stays open until
        // onPause.
        surface_ready = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for user drags and for the programmatic setProgress in StartPreview alike, since
        // fromUser is ignored. Progress maps directly to the camera's zoom index, from 0 to
        // getMaxZoom.
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.isZoomSupported()) {
                parameters.setZoom(progress);
                camera.setParameters(parameters);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.surface_preview:
                Focus();
                break;
            case R.id.btn_light:
                SwitchLight();
                break;
            case R.id.btn_timer:
                // Moves to the entry after the stored one in TIMERS. For example, 0 becomes 3 and
                // 5 becomes 10. The loop stops before the last index, so a stored 10, or any value
                // not in the table, matches nothing and next stays 0, which wraps the cycle to
                // off.
                int next = 0;
                int current = myPref.getPref(MyPref.timers, 0);
                for (int i = 0; i < TIMERS.length - 1; i++) {
                    if (TIMERS[i] == current) {
                        next = TIMERS[i + 1];
                    }
                }
                myPref.setPref(MyPref.timers, next);
                ShowTimer();
                break;
            case R.id.btn_capture:
                // With a stored 0, CountDown captures at once.
                CountDown(myPref.getPref(MyPref.timers, 0));
                break;
            case R.id.btn_setting:
                startActivity(new Intent(getApplicationContext(), AppSettingActivity.class));
                break;
        }
    }

    private void ShowTimer() {
        int seconds = myPref.getPref(MyPref.timers, 0);
        // For example, a stored 5 shows "Timer 5 s".
        btn_timer.setText(seconds == 0 ? "Timer off" : "Timer " + seconds + " s");
    }

    private void SwitchLight() {
        if (camera != null) {
            is_light_on = !is_light_on;
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(is_light_on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            // The label names what the next press does, so it reads "Light off" while the torch is
            // on.
            btn_light.setText(is_light_on ? "Light off" : "Light");
        }
    }

    private void Focus() {
        if (camera != null) {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    // The sound plays only when focus succeeds and the focus-sound setting, on by
                    // default, is enabled.
                    if (success && myPref.getPref(MyPref.FOCUS_SOUND, true)) {
                        action_sound.play(MediaActionSound.FOCUS_COMPLETE);
                    }
                }
            });
        }
    }

    /**
     * Beeps once a second, while Timer_beap is on, then captures.
     */
    private void CountDown(int seconds) {
        // This is the end of the recursion. For seconds 3, three calls beep one second apart, and
        // the call with 0 captures three seconds after the press.
        if (seconds <= 0) {
            Capture();
            return;
        }
        if (myPref.getPref(MyPref.Timer_beap, true)) {
            tone_generator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        }
        // Each step posts the next one rather than sleeping, so the UI thread stays free and
        // onPause can cancel the chain.
        handler.postDelayed(() -> CountDown(seconds - 1), 1000);
    }

    private void Capture() {
        if (camera == null) {
            return;
        }
        camera.takePicture(new Camera.ShutterCallback() {
            @Override
            public void onShutter() {
                // The shutter sound is gated by its own setting, on by default.
                if (myPref.getPref(MyPref.CAPTURE_SOUND, true)) {
                    action_sound.play(MediaActionSound.SHUTTER_CLICK);
                }
            }
        }, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // The millisecond time stamp in the name gives each capture its own file in the
                // app's private files directory.
                File file = new File(getFilesDir(), "magnifier_" + System.currentTimeMillis() + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(data);
                } catch (IOException e) {
                    e.printStackTrace();
                    // If the write fails, the preview screen is not opened.
                    return;
                }
                // The saved file's location travels to the preview screen through this static
                // field, not through the Intent.
                Helper.imgae_url = Uri.fromFile(file);
                startActivity(new Intent(getApplicationContext(), ImagePreviewActivity.class));
            }
        });
    }
}
