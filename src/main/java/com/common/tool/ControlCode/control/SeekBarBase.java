/*
 * Turns vertical drags into progress on ProgressImageView. onTouchEvent drives press state and the
 * start and stop hooks, and each down, move and up goes through trackTouch, which maps the touch
 * height to a progress value reported as from the user; onProgressChanged then forwards the
 * fraction to onUserProgress for subclasses.
 */
package com.common.tool.ControlCode.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Touch-driven progress bar on top of ProgressImageView: dragging along the height sets the
 * progress (bottom is 0, top is max) and reports it as coming from the user.
 */
public class SeekBarBase extends ProgressImageView {

    public SeekBarBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled bar returns false so the touch goes to views below.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                startTracking();
                trackTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                trackTouch(event);
                stopTracking();
                setPressed(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                stopTracking();
                setPressed(false);
                break;
        }
        // Every event is consumed, so the moves and the up that follow a down keep arriving.
        return true;
    }

    private void trackTouch(MotionEvent event) {
        int available = getHeight() - paddingTop - paddingBottom;
        // Example: height 200 with 10 padding each side gives available 180; a touch at y 100
        // gives (180 - 90) / 180 = 0.5, so max 100 sets progress 50. A view with no room gives 0.
        float scale = available <= 0 ? 0f : (available - (event.getY() - paddingTop)) / available;
        // Drags above the top or below the bottom are clamped to 1 or 0.
        scale = Math.max(0f, Math.min(1f, scale));
        setProgressInternal(Math.round(scale * getMax()), true);
    }

    public void startTracking() {
    }

    public void stopTracking() {
    }

    @Override
    public void onProgressChanged(float scale, boolean fromUser) {
        onUserProgress(scale, fromUser);
    }

    /**
     * Called with the fraction of max after each change of the progress.
     */
    public void onUserProgress(float scale, boolean fromUser) {
    }
}
