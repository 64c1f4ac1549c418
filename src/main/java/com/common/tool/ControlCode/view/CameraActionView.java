/*
 * Camera shortcut icon. On a tap it plays the ay animation, then the as animation. When the second
 * ends, it starts whatever activity handles the still-image camera action, in a new task. Any
 * failure to start is swallowed, and the start listener from the parent class is notified either
 * way.
 */
package com.common.tool.ControlCode.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import com.common.tool.ControlCode.customui.ImageViewClickAnimation;
import com.fenvilin.love_edge8.R;

/**
 * Camera action view - Opens the camera
 */
public class CameraActionView extends ImageViewClickAnimation implements View.OnClickListener {
    private Context context;

    public CameraActionView(Context context) {
        super(context);
        setupListeners(context);
    }

    public CameraActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupListeners(context);
    }

    public CameraActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupListeners(context);
    }

    private void setupListeners(Context context) {
        this.context = context;
        setOnClickListener(this);
    }

    /**
     * Any exception from startActivity, including ActivityNotFoundException when no app handles
     * the action, is ignored without logging.
     */
    static void launchCamera(CameraActionView paramView) {
        try {
            Intent localIntent = new Intent();
            localIntent.setAction("android.media.action.STILL_IMAGE_CAMERA");
            // setFlags replaces any existing flags; NEW_TASK lets the start succeed from a context
            // that is not an activity.
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            paramView.context.startActivity(localIntent);
        } catch (Exception localException) {
        }
        // Notified whether or not the camera actually started.
        if (paramView.getOnStartActivityListener() != null) {
            paramView.getOnStartActivityListener().onStartActivity();
        }
    }

    @Override
    public void onClick(View paramView) {
        // Both animations are loaded afresh on every tap. The launch happens only when the second
        // animation ends.
        Animation clickAnim = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.ay);
        clickAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public final void onAnimationEnd(Animation animation) {
                Animation afterAnim = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.as);
                afterAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationRepeat(Animation animation) {}

                    @Override
                    public final void onAnimationEnd(Animation animation) {
                        launchCamera(CameraActionView.this);
                    }
                });
                startAnimation(afterAnim);
            }
        });
        startAnimation(clickAnim);
    }
}
