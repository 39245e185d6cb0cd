/*
 * Turns the screen into a light. onCreate raises this window's brightness to full once. onResume
 * applies the keep-awake flag from the stored AUTOSLEEP value each time the screen returns, so a
 * change made elsewhere takes effect on return.
 */
package com.quavilin.magnifire.glass.flash.Activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quavilin.magnifire.glass.flash.JavaClasses.Helper;
import com.quavilin.magnifire.glass.flash.MyPreference.MyPref;
import com.quavilin.magnifire.glass.flash.R;

/**
 * The screen itself is the light: a white area at full window brightness, kept awake while
 * "autosleep" is on.
 */
public class ScreenLightActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView iv_back;
    TextView txt_header;
    MyPref myPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_light);
        Helper.status_change(this);
        Helper.Font_family(getApplicationContext());

        txt_header = findViewById(R.id.txt_header);
        txt_header.setTypeface(Helper.tf);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        myPref = new MyPref(getApplicationContext());

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // 1f is the top of the window brightness scale. It overrides the system brightness only
        // while this window is in front.
        params.screenBrightness = 1f;
        getWindow().setAttributes(params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Defaults to keeping the screen awake when nothing is stored.
        if (myPref.getPref(MyPref.AUTOSLEEP, true)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onClick(View view) {
        // Back is the only clickable control here.
        if (view.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }
}
