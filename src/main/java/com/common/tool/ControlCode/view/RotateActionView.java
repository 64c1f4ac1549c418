/*
 * Shows whether auto-rotate is on: a plain background with the rotate icon when it is enabled, and
 * a yellow background with the lock icon otherwise. The constructor creates a RotationController
 * and caches its answer in rotationEnabled. onAttachedToWindow queries the controller again when
 * choosing the look. The nested listener applies the same choice from the cached flag when an
 * animation ends, then starts its stored animation.
 */
package com.common.tool.ControlCode.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;

import com.common.tool.ControlCode.control.RotationController;
import com.common.tool.ControlCode.customui.ImageViewClickAnimation;
import com.fenvilin.love_edge8.R;

public class RotateActionView extends ImageViewClickAnimation {

    public Context context;
    public RotationController rotationController;
    /**
     * Snapshot taken at construction. It is public so other code can update it before
     * RotateAnimationListener reads it.
     */
    public boolean rotationEnabled = false;

    public RotateActionView(Context context) {
        super(context);

        init(context);
    }

    public RotateActionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public RotateActionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    private void init(Context context) {

        // Failures while creating the controller are swallowed so the view still builds;
        // rotationController then stays null.
        try {
            this.context = context;
            rotationController = new RotationController(context);
            rotationEnabled = rotationController.isAutoRotateEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        try {
            if (rotationController != null) {
                if (rotationController.isAutoRotateEnabled()) {
                    setBackgroundResource(R.drawable.corner_background);
                    setImageResource(R.drawable.action_rotate);
                } else {
                    setBackgroundResource(R.drawable.corner_background_yellow);
                    setImageResource(R.drawable.action_lock_rotate);
                }
            } else {
                // With no controller, the view falls back to the locked look.
                setBackgroundResource(R.drawable.corner_background_yellow);
                setImageResource(R.drawable.action_lock_rotate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On animation end it shows the look matching view.rotationEnabled and starts the stored
     * animation. If that stored animation carries this same listener, the cycle repeats on every
     * end.
     */
    public static class RotateAnimationListener implements Animation.AnimationListener {

        RotateActionView view;
        Animation animation;

        public RotateAnimationListener(RotateActionView view, Animation animation) {
            this.view = view;
            this.animation = animation;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

            try {
                // Reads the cached flag rather than querying the controller, so rotationEnabled
                // must be set before the animation ends.
                if (view.rotationEnabled) {
                    view.setBackgroundResource(R.drawable.corner_background);
                    view.setImageResource(R.drawable.action_rotate);
                } else {
                    view.setBackgroundResource(R.drawable.corner_background_yellow);
                    view.setImageResource(R.drawable.action_lock_rotate);
                }
                view.startAnimation(this.animation);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
