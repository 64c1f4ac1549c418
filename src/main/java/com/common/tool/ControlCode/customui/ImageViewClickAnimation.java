/*
 * An AppCompatImageView that scales up while pressed and back on release, and reports fling
 * gestures to an ImageSwipeListener as direction codes. onTouchEvent passes each event to a
 * GestureDetector, then animates the scale according to the action. The detector's onFling picks
 * the dominant axis and reaches dispatchSwipe through the static notify helpers. The press scale
 * comes from a styled attribute when the view is built with attributes, and otherwise stays 1.1.
 */
package com.common.tool.ControlCode.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.smart.edge_screen_song.R;

public class ImageViewClickAnimation extends AppCompatImageView {

    public interface OnStartActivityListener {
        void onStartActivity();
    }

    private OnStartActivityListener startActivityListener;

    public OnStartActivityListener getOnStartActivityListener() {
        return startActivityListener;
    }

    /**
     * Interface lắng nghe gesture vuốt.
     */
    public interface ImageSwipeListener {
        /**
         * direction is 0 for left, 1 for right and 2 for down.
         */
        void onSwipe(int direction);
    }

    private ImageSwipeListener swipeListener;
    private GestureDetector gestureDetector;

    static void notifySwipeDown(ImageViewClickAnimation imageView) {
        imageView.dispatchSwipe(2);
    }

    static void notifySwipeLeft(ImageViewClickAnimation imageView) {
        imageView.dispatchSwipe(0);
    }

    static void notifySwipeRight(ImageViewClickAnimation imageView) {
        imageView.dispatchSwipe(1);
    }

    static void notifySwipeUp() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event != null) {
            gestureDetector.onTouchEvent(event);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Press and release both animate from the current scale over 150 ms, so a
                    // quick tap reverses a scale-up part way through.
                    animate().scaleX(zoomScale).scaleY(zoomScale).setDuration(150);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    animate().scaleX(1f).scaleY(1f).setDuration(150);
                    break;
            }
        }
        // Once a swipe listener is set, claiming the down event keeps the later move and up events
        // coming to this view. Fling detection needs this, because the detector's onDown returns
        // false.
        return super.onTouchEvent(event)
                || (swipeListener != null && event != null && event.getActionMasked() == MotionEvent.ACTION_DOWN);
    }

    public void setOnStartActivityListener(OnStartActivityListener listener) {
        this.startActivityListener = listener;
    }

    public void setOnSwipeListener(ImageSwipeListener listener) {
        this.swipeListener = listener;
    }

    private void dispatchSwipe(int direction) {
        if (swipeListener != null) {
            swipeListener.onSwipe(direction);
        }
    }

    /**
     * This initializer runs after the superclass constructor but before initFromAttributes, so a
     * value read from attributes is not overwritten.
     */
    private float zoomScale = 1.1f;

    public ImageViewClickAnimation(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new ImageSwipeGestureListener());
    }

    public ImageViewClickAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClickZoomAnimation);
        // Index 0 is the first attribute of the ClickZoomAnimation styleable; if it is absent the
        // scale stays 1.1. After recycle the TypedArray must not be read.
        zoomScale = typedArray.getFloat(0, 1.1f);
        typedArray.recycle();
        gestureDetector = new GestureDetector(context, new ImageSwipeGestureListener());
    }

    public ImageViewClickAnimation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributes(context, attrs);
    }

    /**
     * GestureDetector lắng nghe vuốt cho ImageView.
     */
    final class ImageSwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

        private ImageSwipeGestureListener() {
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    // Needs over 200 px of travel and over 200 px/s on the dominant axis. For
                    // example, diffY = 300 with velocityY = 1200 reports down (2).
                    if (Math.abs(diffX) > 200 && Math.abs(velocityX) > 200) {
                        if (diffX > 0) {
                            notifySwipeRight(ImageViewClickAnimation.this);
                        } else {
                            notifySwipeLeft(ImageViewClickAnimation.this);
                        }
                    }
                } else {
                    if (Math.abs(diffY) > 200 && Math.abs(velocityY) > 200) {
                        if (diffY > 0) {
                            notifySwipeDown(ImageViewClickAnimation.this);
                        } else {
                            notifySwipeUp();
                        }
                    }
                }
            } catch (Exception ignored) {
            }
            // The fling is never reported as consumed. Exceptions while reading the events are
            // ignored, so touch handling carries on.
            return false;
        }
    }


}
