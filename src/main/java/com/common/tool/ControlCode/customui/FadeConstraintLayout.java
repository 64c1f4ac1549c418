/*
 * A ConstraintLayout that animates itself in, with a short vibration, when it becomes visible, and
 * animates out when it is hidden. It also enables or disables itself to match its visibility.
 * Every constructor calls initAnimations, which loads both animations and the vibrator and
 * registers this view as the listener of both animations. The work happens in setVisibility: a
 * call that keeps the current visibility passes straight through, without the animation, the
 * enabled change or the vibration.
 */
package com.common.tool.ControlCode.customui;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenvilin.love_edge8.R;

public class FadeConstraintLayout extends ConstraintLayout implements android.view.animation.Animation.AnimationListener {

    private android.view.animation.Animation showAnimation, hideAnimation;
    private Vibrator vibrator;

    public FadeConstraintLayout(Context context) {
        super(context);
        initAnimations(context);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }
    private String tag="ConstraintLayoutFade";

    @Override
    public void setVisibility(int visibility) {
        // For example, calling setVisibility(VISIBLE) on a view that is already visible neither
        // vibrates nor replays the show animation.
        if(getVisibility()==visibility) super.setVisibility(visibility);
        else if(visibility==VISIBLE){
            //显示
            setEnabled(true);
            // The animation is started before the visibility changes, and the new visibility is
            // applied in the same call without waiting for the animation to finish.
            if(showAnimation!=null)startAnimation(showAnimation);
            super.setVisibility(visibility);
            try {
                // Each real show vibrates for 38 ms from a newly started thread. The catch around
                // it only covers creating and starting that thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        vibrator.vibrate(38);
                    }
                }).start();

            }catch (Throwable e){
            }
        }else{
            //隐藏
            setEnabled(false);
            // Hide values (INVISIBLE and GONE alike) start the hide animation and are applied at
            // once.
            if(hideAnimation!=null)startAnimation(hideAnimation);
            super.setVisibility(visibility);
        }
    }
    @Override
    public void onAnimationStart(android.view.animation.Animation animation) {

    }

    @Override
    public void onAnimationEnd(android.view.animation.Animation animation) {
        // Clears whichever animation just ended, show or hide, so that it is no longer attached to
        // the view.
        clearAnimation();
    }

    @Override
    public void onAnimationRepeat(android.view.animation.Animation animation) {

    }

    /**
     * Both animations register this view as their listener; that is what makes onAnimationEnd run
     * after either one.
     */
    private void initAnimations(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.aq);
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.av);
        showAnimation.setAnimationListener(this);
        hideAnimation.setAnimationListener(this);
    }

    public FadeConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations(context);
    }

    public FadeConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimations(context);
    }
}
