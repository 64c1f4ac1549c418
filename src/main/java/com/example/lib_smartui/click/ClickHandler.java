/*
 * Scales views down or up and back with AnimatorSets, and keeps every started set in a running
 * list so that pause and its aliases can cancel them. onTouchDown records the view that
 * onLongPress later lifts, together with the title given to bindTitle. The many one-line methods
 * are aliases of handleClick or of pause.
 */
package com.example.lib_smartui.click;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Click feedback for the settings screens: a tapped view shrinks a little and springs back. The
 * screens stop the running animations when they pause or close.
 */
public class ClickHandler {

    /**
     * PRESSED_SCALE is the target of the press feedback and LIFTED_SCALE the target of the long
     * press; each scale step lasts DURATION milliseconds.
     */
    private static final float PRESSED_SCALE = 0.9f;
    private static final float LIFTED_SCALE = 1.1f;
    private static final long DURATION = 150;

    private final List<Animator> running = new ArrayList<Animator>();
    /**
     * Kept from onTouchDown until pause clears it, so onLongPress lifts the last view that was
     * touched.
     */
    private View pressedView;
    private View titleView;

    /**
     * Plays the press feedback on the view.
     */
    public void handleClick(View view) {
        if (view == null) {
            return;
        }
        play(view, PRESSED_SCALE);
    }

    public void animateClick(View view) {
        handleClick(view);
    }

    public void playClickEffect(View view) {
        handleClick(view);
    }

    public void playEffect(View view) {
        handleClick(view);
    }

    public void logClick(View view) {
        handleClick(view);
    }

    /**
     * A finger went down on a view that may be dragged next; it gets the press feedback.
     */
    public void onTouchDown(View view) {
        pressedView = view;
        handleClick(view);
    }

    /**
     * The title that is lifted together with the pressed view on a long press.
     */
    public void bindTitle(View title) {
        titleView = title;
    }

    /**
     * Lifts the pressed view and its title to show that it can be dragged.
     */
    public void onLongPress() {
        if (pressedView != null) {
            play(pressedView, LIFTED_SCALE);
        }
        if (titleView != null) {
            play(titleView, LIFTED_SCALE);
        }
    }

    /**
     * Stops the running animations and puts the views back to their normal size.
     */
    public void pause() {
        // Iterates over a copy because cancelling a set also ends it, and the set's end listener
        // removes it from running while the loop is still going.
        for (Animator animator : new ArrayList<Animator>(running)) {
            animator.cancel();
        }
        running.clear();
        pressedView = null;
        titleView = null;
    }

    public void cancelAnimations() {
        pause();
    }

    public void stopEffects() {
        pause();
    }

    public void stopEffect() {
        pause();
    }

    public void flush() {
        pause();
    }

    public void release() {
        pause();
    }

    /**
     * Plays the press feedback on the view the given number of times in a row, to draw the eye
     * to it.
     */
    public void animate(View view, int times) {
        // Each pulse is two steps, shrinking and then returning to 1, so times 3 plays 6 steps of
        // 150 ms, 900 ms in all. A times value of zero or less adds no steps.
        List<Animator> pulses = new ArrayList<Animator>();
        for (int i = 0; i < times; i++) {
            pulses.add(scaleTo(view, PRESSED_SCALE));
            pulses.add(scaleTo(view, 1f));
        }
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(pulses);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                running.remove(animation);
            }
        });
        running.add(set);
        set.start();
    }

    public void stopAll() {
        pause();
    }

    private void play(final View view, float scale) {
        AnimatorSet set = new AnimatorSet();
        // Two steps of DURATION each, first to the target scale and then back to 1, for 300 ms in
        // all.
        set.playSequentially(scaleTo(view, scale), scaleTo(view, 1f));
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                running.remove(animation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                view.setScaleX(1f);
                view.setScaleY(1f);
            }
        });
        running.add(set);
        set.start();
    }

    /**
     * Scales both axes together, from the view's current scale to the given one.
     */
    private static Animator scaleTo(View view, float scale) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", scale), ObjectAnimator.ofFloat(view, "scaleY", scale));
        set.setDuration(DURATION);
        return set;
    }
}
