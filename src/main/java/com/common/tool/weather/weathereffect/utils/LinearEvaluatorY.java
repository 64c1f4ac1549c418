/*
 * Moves a view during an animation: y is interpolated linearly between the inherited start and
 * end, while x comes from the animator's value; evaluate returns that interpolation scaled and
 * offset.
 */
package com.common.tool.weather.weathereffect.utils;

import android.animation.ValueAnimator;
import android.view.View;

public class LinearEvaluatorY extends ObjectEvaluator {
    private float scale;
    private float offset;

    public LinearEvaluatorY(float scale, float offset, float start, float end) {
        super(start, end);
        this.scale = scale;
        this.offset = offset;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {

        // Ignores the passed values; e.g. start 0, end 100, fraction 0.25 gives v 25, then offset
        // + scale * 25.
        float v = start + fraction * (end - start);

        return offset + scale * v;
    }

    @Override
    public void onAnimationUpdate(View view, ValueAnimator valueAnimator) {
        float y = start + valueAnimator.getAnimatedFraction() * (end - start);
        float x = (float) valueAnimator.getAnimatedValue();
        view.setX(x);
        view.setY(y);
    }
}
