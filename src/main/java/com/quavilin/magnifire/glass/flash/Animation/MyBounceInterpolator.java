/*
 * Maps animation progress to a damped cosine, 1 - e^(-t/amplitude)·cos(frequency·t), so the value
 * overshoots and swings around 1 with shrinking swings.
 */
package com.quavilin.magnifire.glass.flash.Animation;

import android.view.animation.Interpolator;

public class MyBounceInterpolator implements Interpolator {
    double mAmplitude = 1;
    double mFrequency = 10;

    public MyBounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        // At t = 0 this gives -1·1·1 + 1 = 0, so the animation starts from rest.
        return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) *
                Math.cos(mFrequency * time) + 1);
    }
}
