/*
 * Drives a single cloud view with one endlessly repeating horizontal move. The caller starts and
 * stops it through getAnimatorSet.
 */
package com.common.tool.weather.weathereffect;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * One drifting cloud: turned by degrees and set at height y, it crosses from startX to endX in
 * duration ms after its delay, then starts over.
 */
public class Cloud {

    private final AnimatorSet animatorSet = new AnimatorSet();

    public Cloud(View view, int degrees, float y, float startX, int endX, long delay, long duration) {
        view.setRotation(degrees);
        view.setY(y);
        // Set before the animation so the view waits at its start during the delay.
        view.setX(startX);
        ObjectAnimator drift = ObjectAnimator.ofFloat(view, "x", startX, endX);
        drift.setDuration(duration);
        // Each repeat jumps back to startX, and the set's start delay applies only before the
        // first pass.
        drift.setRepeatCount(ValueAnimator.INFINITE);
        drift.setInterpolator(new LinearInterpolator());
        animatorSet.play(drift);
        animatorSet.setStartDelay(delay);
    }

    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }
}
