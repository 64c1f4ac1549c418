/*
 * A ConstraintLayout that plays an animation when it is shown or hidden, and reports fling
 * gestures to a SwipeListener as direction codes. animationType decides which show animation
 * setVisibility starts. Every constructor ends in initAnimations, which loads all animations and
 * builds the gesture detector. onTouchEvent feeds events to the detector; its onFling classifies
 * the swipe and reaches dispatchSwipe through the static notify helpers. The layout is its own
 * animation listener and clears each animation when it ends.
 */
package com.common.tool.ControlCode.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenvilin.love_edge8.R;

public class ConstraintLayoutAnimation extends ConstraintLayout implements Animation.AnimationListener {

    /**
     * In setVisibility, 0, 1 and 2 pick the first, second and third show animations, 3 and any
     * unknown value pick the default one, and 4 picks none. Only type 3 also animates hiding.
     */
    private int animationType = 3;
    private Animation hideAnimation;
    private Animation defaultAnimation;
    private Animation firstAnimation;
    private Animation secondAnimation;
    private Animation thirdAnimation;


    /**
     * Interface lắng nghe gesture vuốt.
     */
    public interface SwipeListener {
        /**
         * direction is 0 for left, 1 for right and 2 for down, as sent by the notify helpers.
         */
        void onSwipe(View view, int direction);
    }

    private SwipeListener swipeListener;
    private GestureDetector gestureDetector;

    static void notifySwipeDown(ConstraintLayoutAnimation layout) {
        layout.dispatchSwipe(2);
    }

    static void notifySwipeLeft(ConstraintLayoutAnimation layout) {
        layout.dispatchSwipe(0);
    }

    static void notifySwipeRight(ConstraintLayoutAnimation layout) {
        layout.dispatchSwipe(1);
    }

    static void notifySwipeUp() {
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        // Every animation loaded in initAnimations reports here, so each one is detached from the
        // layout once it finishes.
        clearAnimation();
    }


    @Override
    public void onAnimationRepeat(Animation arg0) {

    }

    @Override
    public void onAnimationStart(Animation arg0) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        if (event != null) {
            // The event counts as consumed when either the detector or the layout's own handling
            // takes it.
            handled = gestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event) || handled;
    }

    /**
     * GestureDetector lắng nghe vuốt trên layout.
     */
    final class ConstraintSwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

        private ConstraintSwipeGestureListener() {
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // The down event is consumed when a swipe listener is set, so later events arrive
            // and flings can be detected.
            return swipeListener != null;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // The axis with the larger travel decides the swipe, so a diagonal fling counts
                // only along its dominant axis.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    // A fling needs over 200 px of travel and over 200 px/s on that axis. For
                    // example, diffX = -250 with velocityX = -900 reaches notifySwipeLeft (0),
                    // while diffX = -150 reports nothing.
                    if (Math.abs(diffX) > 200 && Math.abs(velocityX) > 200) {
                        if (diffX > 0) {
                            notifySwipeRight(ConstraintLayoutAnimation.this);
                        } else {
                            notifySwipeLeft(ConstraintLayoutAnimation.this);
                        }
                    }
                } else {
                    if (Math.abs(diffY) > 200 && Math.abs(velocityY) > 200) {
                        if (diffY > 0) {
                            notifySwipeDown(ConstraintLayoutAnimation.this);
                        } else {
                            notifySwipeUp();
                        }
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // The fling is never reported as consumed; the swipe reaches callers only through the
            // listener.
            return false;
        }
    }

    public void setAnimationType(int type) {
        this.animationType = type;
    }

    public void setOnSwipeListener(SwipeListener listener) {
        this.swipeListener = listener;
    }

    @Override
    public void setVisibility(int v) {
        // Setting the current visibility again skips the animations and leaves the enabled state
        // unchanged.
        if (getVisibility() == v) {
            super.setVisibility(v);
            return;
        }
        if (v != VISIBLE) {
            // Both INVISIBLE and GONE take this branch. The layout stays disabled while hidden and
            // is enabled again in the show path below.
            setEnabled(false);
            if (animationType == 3 && hideAnimation != null) {
                startAnimation(hideAnimation);
            }
            super.setVisibility(v);
            return;
        }
        setEnabled(true);
        switch (animationType) {
            case 0:
                if (firstAnimation != null) startAnimation(firstAnimation);
                break;
            case 1:
                if (secondAnimation != null) startAnimation(secondAnimation);
                break;
            case 2:
                if (thirdAnimation != null) startAnimation(thirdAnimation);
                break;
            case 3:
                if (defaultAnimation != null) startAnimation(defaultAnimation);
                break;
            case 4:
                // Type 4 shows the layout without an animation
                break;
            default:
                if (defaultAnimation != null) startAnimation(defaultAnimation);
        }
        super.setVisibility(v);
    }

    private void dispatchSwipe(int direction) {
        if (swipeListener != null) {
            swipeListener.onSwipe(this, direction);
        }
    }

    public ConstraintLayoutAnimation(Context context) {
        super(context);
        initAnimations(context);
    }

    private void initAnimations(Context context) {
        // The four show animations all come from the same resource. Only the first three get the
        // overshoot interpolator with tension 1.0, so type 3 keeps the interpolator the resource
        // defines.
        firstAnimation = AnimationUtils.loadAnimation(context, R.anim.aq);
        secondAnimation = AnimationUtils.loadAnimation(context, R.anim.aq);
        thirdAnimation = AnimationUtils.loadAnimation(context, R.anim.aq);
        defaultAnimation = AnimationUtils.loadAnimation(context, R.anim.aq);
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.av);

        OvershootInterpolator interpolator = new OvershootInterpolator(1.0F);
        firstAnimation.setInterpolator(interpolator);
        secondAnimation.setInterpolator(interpolator);
        thirdAnimation.setInterpolator(interpolator);

        firstAnimation.setAnimationListener(this);
        secondAnimation.setAnimationListener(this);
        thirdAnimation.setAnimationListener(this);
        defaultAnimation.setAnimationListener(this);
        hideAnimation.setAnimationListener(this);

        try {
            // The inner listener reads swipeListener at fling time, so setOnSwipeListener may be
            // called before or after construction.
            gestureDetector = new GestureDetector(context, new ConstraintSwipeGestureListener());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ConstraintLayoutAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations(context);
    }

    public ConstraintLayoutAnimation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAnimations(context);
    }


}
