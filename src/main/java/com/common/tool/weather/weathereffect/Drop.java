/*
 * Animates one effect view falling by running a path animator and a fade together in one
 * AnimatorSet. LinearEvaluatorY works out the path, and the update listener hands each frame to it
 * to place the view. Both animators share duration and repeat count, so each fall and its fade-in
 * restart in step.
 */
package com.common.tool.weather.weathereffect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.common.tool.weather.weathereffect.utils.LinearEvaluatorY;

/**
 * One falling item (raindrop, flake, rocket): after its delay it appears, fades in and falls
 * lengthY from (startX, startY), drifting sideways by slope times its height. It falls again and
 * again, or repeatCount more times when one is given.
 */
public class Drop {

    private final AnimatorSet animatorSet = new AnimatorSet();

    public Drop(View view, float slope, float startX, float startY, float lengthY, long delay, long duration) {
        // Passes INFINITE as the repeat count, so this form never ends on its own.
        this(view, slope, startX, startY, lengthY, delay, duration, ValueAnimator.INFINITE);
    }

    public Drop(final View view, float slope, float startX, float startY, float lengthY, long delay, long duration, int repeatCount) {
        final LinearEvaluatorY evaluator = new LinearEvaluatorY(slope, startX, startY, startY + lengthY);
        // Start and end are both startX; the position on each frame comes from the evaluator,
        // which was built with the start and end y.
        ValueAnimator fall = ValueAnimator.ofObject(evaluator, startX, startX);
        fall.addUpdateListener(animation -> evaluator.onAnimationUpdate(view, animation));
        // The target alpha is the view's alpha at construction, so callers set the view's alpha
        // before building a Drop.
        ObjectAnimator fade = ObjectAnimator.ofFloat(view, "alpha", 0f, view.getAlpha());
        for (ValueAnimator animator : new ValueAnimator[]{fall, fade}) {
            animator.setDuration(duration);
            animator.setRepeatCount(repeatCount);
            animator.setInterpolator(new LinearInterpolator());
        }
        animatorSet.playTogether(fall, fade);
        animatorSet.setStartDelay(delay);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Makes the view visible when the set starts, so callers can keep it hidden until
                // then.
                view.setVisibility(View.VISIBLE);
            }
        });
    }

    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }
}
