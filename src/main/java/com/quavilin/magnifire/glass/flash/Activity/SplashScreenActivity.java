/*
 * Shows the launcher screen and sends its two clicks onward. Start plays a short bounce on the
 * button, opens MainActivity and finishes this screen. The privacy-policy link opens
 * PrivacyPolicyActivity and leaves this screen on the back stack.
 */
package com.quavilin.magnifire.glass.flash.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quavilin.magnifire.glass.flash.Animation.MyBounceInterpolator;
import com.quavilin.magnifire.glass.flash.JavaClasses.Helper;
import com.quavilin.magnifire.glass.flash.R;

/**
 * Launcher screen: the app's name, Start that opens the home screen and a link to the privacy
 * policy.
 */
public class SplashScreenActivity extends AppCompatActivity implements View.OnClickListener {

    Button btn_start;
    TextView txt_app_name, txt_privacy_policy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        Helper.status_change(this);
        Helper.Font_family(getApplicationContext());

        txt_app_name = findViewById(R.id.txt_app_name);
        txt_app_name.setTypeface(Helper.tf);
        btn_start = findViewById(R.id.btn_start);
        btn_start.setOnClickListener(this);
        txt_privacy_policy = findViewById(R.id.txt_privacy_policy);
        txt_privacy_policy.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_start:
                // Scales from 80% to full size on both axes around the button's centre.
                ScaleAnimation bounce = new ScaleAnimation(0.8f, 1f, 0.8f, 1f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                bounce.setDuration(1000);
                // The bounce timing comes from MyBounceInterpolator, called here with the values
                // 0.2 and 20.
                bounce.setInterpolator(new MyBounceInterpolator(0.2, 20));
                btn_start.startAnimation(bounce);
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                // Finishing keeps back on the home screen from returning here.
                finish();
                break;
            case R.id.txt_privacy_policy:
                // This screen is not finished, so back from the policy returns to it.
                startActivity(new Intent(getApplicationContext(), PrivacyPolicyActivity.class));
                break;
        }
    }
}
