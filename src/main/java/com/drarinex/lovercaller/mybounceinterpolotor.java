/*
 * Maps animation progress to a decaying wave around 1, 1 − e^(−t/amplitude)·cos(frequency·t),
 * which gives 0 at t = 0 and overshoots 1 while oscillating.
 */
package com.drarinex.lovercaller;

import android.view.animation.Interpolator;

public class mybounceinterpolotor implements Interpolator {
    public double mAmplitude = 1;
    public double mFrequency = 12;

    public mybounceinterpolotor(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) * Math.cos(mFrequency * time) + 1);
    }


}
