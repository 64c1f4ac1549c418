/*
 * Alarm-clock shortcut icon. A tap plays ay, then as, then sends a SET_ALARM intent in a new task.
 * The launcher then notifies the start listener returned by getOnStartActivityListener. A long
 * press is registered, but its handler is empty.
 */
package com.common.tool.ControlCode.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import com.common.tool.ControlCode.customui.ImageViewClickAnimation;
import com.fenvilin.love_edge8.R;

/**
 * Clock/Alarm action view - Opens the alarm clock
 */
public class ClockActionView extends ImageViewClickAnimation
        implements View.OnClickListener, View.OnLongClickListener {
    private Context context;

    public ClockActionView(Context context) {
        super(context);
        setupListeners(context);
    }

    public ClockActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupListeners(context);
    }

    public ClockActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupListeners(context);
    }

    private void setupListeners(Context context) {
        this.context = context;
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    static void openAlarmClock(ClockActionView paramView) {
        try {
            // SET_ALARM is the public alarm-clock action. The intent carries no extras, so the
            // handling app receives no preset alarm values.
            Intent localIntent = new Intent("android.intent.action.SET_ALARM");
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Only ActivityNotFoundException, raised when no app handles SET_ALARM, is caught. Any
            // other exception propagates out of the animation callback, unlike the camera view,
            // which catches every Exception.
            paramView.context.startActivity(localIntent);
        } catch (ActivityNotFoundException localActivityNotFoundException) {
        }
        // Notified even when no alarm app was found.
        if (paramView.getOnStartActivityListener() != null) {
            paramView.getOnStartActivityListener().onStartActivity();
        }
    }

    @Override
    public void onClick(View paramView) {
        // The launch waits for both animations: the end of ay starts as, and the end of as calls
        // openAlarmClock.
        Animation clickAnim = android.view.animation.AnimationUtils.loadAnimation(
                context, R.anim.ay);
        clickAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public final void onAnimationEnd(Animation animation) {
                Animation afterAnim = android.view.animation.AnimationUtils.loadAnimation(
                        context, R.anim.as);
                afterAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationRepeat(Animation animation) {}

                    @Override
                    public final void onAnimationEnd(Animation animation) {
                        openAlarmClock(ClockActionView.this);
                    }
                });
                startAnimation(afterAnim);
            }
        });
        startAnimation(clickAnim);
    }

    @Override
    public boolean onLongClick(View paramView) {
        // Returning false leaves the long click unconsumed, so the normal click may still follow
        // when the finger lifts.
        onLongPressAction();
        return false;
    }

    /**
     * Long press currently does nothing
     */
    private void onLongPressAction() {
    }

    /**
     * Declares no methods; an instance passed to the setter below is not stored, because that
     * setter's body is empty.
     */
    public interface OnStartActivityListener {}

    public void setOnStartActivityListener(OnStartActivityListener paramOnStartActivityListener) {}
}
