/*
 * Base evaluator for effect items, holding the start and end of the path. Drop calls
 * onAnimationUpdate from its animator's update listener on every frame and passes the falling
 * view.
 */
package com.common.tool.weather.weathereffect.utils;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Evaluator of one effect item's path: the animation runs from start to end, and each frame the
 * subclass places the item's view.
 */
public abstract class ObjectEvaluator implements TypeEvaluator<Object> {
    protected float start;
    protected float end;

    public ObjectEvaluator(float start, float end) {
        this.start = start;
        this.end = end;
    }

    public abstract void onAnimationUpdate(View view, ValueAnimator valueAnimator);
}
