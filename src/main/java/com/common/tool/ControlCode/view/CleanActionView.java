/*
 * Cleaner shortcut icon. A tap chains the ay and as animations; when the second ends, openCleaner
 * starts CleanActivity and notifies the inherited start listener. A long press is registered, but
 * its handler does nothing.
 */
package com.common.tool.ControlCode.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import com.common.tool.ControlCode.customui.ImageViewClickAnimation;
import com.fenvilin.love_edge8.R;

import com.common.tool.clean.CleanActivity;

/**
 * Clean action view - Opens the cleaner screen
 */
public class CleanActionView extends ImageViewClickAnimation
        implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Constructor context, used to load the animations and, through openCleaner, as both the
     * intent's source and the context that starts CleanActivity.
     */
    private Context context;

    public CleanActionView(Context context) {
        super(context);
        setupListeners(context);
    }

    public CleanActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupListeners(context);
    }

    public CleanActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupListeners(context);
    }

    private void setupListeners(Context context) {
        this.context = context;
        setOnClickListener(this);
        // Registering a long-click listener makes the view long-clickable, even though the handler
        // is empty.
        setOnLongClickListener(this);
    }

    /**
     * Starts CleanActivity with no extra flags. Exceptions are printed and swallowed,
     * and the start listener fires whether or not the start succeeded.
     */
    static void openCleaner(CleanActionView paramView) {
        try {
            Intent localIntent = new Intent(paramView.context, CleanActivity.class);
            paramView.context.startActivity(localIntent);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        if (paramView.getOnStartActivityListener() != null) {
            paramView.getOnStartActivityListener().onStartActivity();
        }
    }

    @Override
    public void onClick(View paramView) {
        // The same two-stage chain as the other shortcut views: ay plays first, its end starts as,
        // and the end of as calls openCleaner.
        Animation clickAnim = android.view.animation.AnimationUtils
                .loadAnimation(context, R.anim.ay);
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
                        openCleaner(CleanActionView.this);
                    }
                });
                startAnimation(afterAnim);
            }
        });
        startAnimation(clickAnim);
    }

    @Override
    public boolean onLongClick(View paramView) {
        // Returning false leaves the long click unconsumed, so a normal click, and with it the
        // cleaner launch, may still follow when the finger lifts.
        onLongPressAction();
        return false;
    }

    /**
     * Long press currently does nothing
     */
    private void onLongPressAction() {
    }
}
