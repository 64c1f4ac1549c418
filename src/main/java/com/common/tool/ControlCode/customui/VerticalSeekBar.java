/*
 * A SeekBarBase subclass that forwards tracking start, tracking stop and progress changes to a
 * single SeekBarListener. Progress arrives through onUserProgress. The first callback after a
 * listener is set only records a starting value, and every later one is forwarded with
 * getProgress().
 */
package com.common.tool.ControlCode.customui;

import android.content.Context;
import android.util.AttributeSet;

import com.common.tool.ControlCode.control.SeekBarBase;

public class VerticalSeekBar extends SeekBarBase {
    private SeekBarListener listener;
    /**
     * Only ever compared with -1; once it is set, nothing resets it, so all later callbacks are
     * forwarded.
     */
    private int lastProgress = -1;

    public VerticalSeekBar(Context context){
        this(context, null);
    }

    @Override
    public void stopTracking() {
        // Tracking callbacks are dropped while no listener is set.
        if (listener != null)listener.onStopTrackingTouch(this);
    }

    @Override
    public void startTracking() {
        if (listener != null)listener.onStartTrackingTouch(this);
    }

    public void setOnSeekBarChangeListener(SeekBarListener listener) {
        this.listener = listener;
    }

    public VerticalSeekBar(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public VerticalSeekBar(Context context, AttributeSet attr, int res) {
        super(context, attr, res);
    }

    @Override
    public void onUserProgress(float progress, boolean fromUser) {
        super.onUserProgress(progress, fromUser);
        // Callbacks received before a listener exists neither notify anyone nor use up the skipped
        // first callback.
        if (listener != null){
            // 首次回調只記錄初始進度，不通知監聽器
            if (lastProgress == -1) lastProgress = getProgress();
            else listener.onProgressChanged(this, getProgress(), fromUser);
        }
    }

    public interface SeekBarListener {
        void onStartTrackingTouch(VerticalSeekBar seekBar);
        void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);
        void onStopTrackingTouch(VerticalSeekBar seekBar);
    }
}
