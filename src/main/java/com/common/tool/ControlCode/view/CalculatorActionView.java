/*
 * Calculator shortcut icon. A tap plays two animations in sequence, then launches the app whose
 * package name is stored under the preference key calculator_user_select. If that key is empty,
 * the package has no launch intent, or launching throws, it shows a toast and opens
 * OtherAppsActivity, passing the same key as the selectWhichApp extra. A long press opens that
 * chooser directly.
 */
package com.common.tool.ControlCode.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Toast;

import com.common.data.app.EasyController;
import com.common.data.app.OtherAppsActivity;
import com.common.tool.ControlCode.customui.ImageViewClickAnimation;
import com.fenvilin.love_edge8.R;

/**
 * Calculator action view - Opens the user-selected calculator app
 */
public class CalculatorActionView extends ImageViewClickAnimation
        implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Constructor context, used to load the animations and to start the chooser; the app launch
     * itself goes through getContext().
     */
    private Context context;

    public CalculatorActionView(Context context) {
        super(context);
        setupListeners(context);
    }

    public CalculatorActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupListeners(context);
    }

    public CalculatorActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupListeners(context);
    }

    private void setupListeners(Context context) {
        this.context = context;
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    @Override
    public void onClick(View paramView) {
        // The launch waits for both animations. R.anim.ay runs first, its end starts R.anim.as,
        // and only the end of that second animation calls launchSelectedApp.
        Animation clickAnim = android.view.animation.AnimationUtils.loadAnimation(this.context, R.anim.ay);
        clickAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public final void onAnimationEnd(Animation animation) {
                Animation afterAnim = android.view.animation.AnimationUtils.loadAnimation(CalculatorActionView.this.context, R.anim.as);
                afterAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public final void onAnimationEnd(Animation animation) {
                        launchSelectedApp(CalculatorActionView.this);
                    }
                });
                startAnimation(afterAnim);
            }
        });
        startAnimation(clickAnim);
    }

    /**
     * Launch the selected calculator app
     */
    private void launchSelectedApp(CalculatorActionView paramView) {
        // Try to launch user-selected calculator app
        String packageName = EasyController.getInstance().prefs.getString(
                "calculator_user_select", "");
        // A missing preference returns the given default and goes straight to the chooser without
        // any lookup.
        if (TextUtils.isEmpty(packageName)) {
            // No app selected, open app selector
            openAppSelector();
        } else {
            try {
                Intent localIntent = new Intent();
                PackageManager pm = getContext().getPackageManager();
                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launcher activity, which sends the user to the chooser instead.
                localIntent = pm.getLaunchIntentForPackage(packageName);
                if (localIntent == null) {
                    // App not found, open selector
                    openAppSelector();
                } else {
                    // MAIN plus LAUNCHER, with NEW_TASK and RESET_TASK_IF_NEEDED, starts the app
                    // the way a home-screen launch does. NEW_TASK also lets the start come from a
                    // context that is not an activity.
                    localIntent.setAction("android.intent.action.MAIN");
                    localIntent.addCategory("android.intent.category.LAUNCHER");
                    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    localIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    getContext().startActivity(localIntent);
                }
            } catch (Exception localException) {
                // Error launching, open selector
                openAppSelector();
            }
        }
        // The start listener is notified after every attempt, including when the chooser was
        // opened instead of the calculator.
        if (paramView.getOnStartActivityListener() != null) {
            paramView.getOnStartActivityListener().onStartActivity();
        }
    }

    /**
     * Open calculator app selector
     */
    private void openAppSelector() {
        Toast.makeText(getContext(), "Select Calculator App", Toast.LENGTH_SHORT).show();
        Intent localIntent = new Intent(this.context, OtherAppsActivity.class);
        // setFlags replaces any flags already set.
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The extra holds the same preference key that launchSelectedApp reads.
        localIntent.putExtra("selectWhichApp", "calculator_user_select");
        context.startActivity(localIntent);
    }

    @Override
    public boolean onLongClick(View view) {
        openAppSelector();
        // Returning false reports the long click as not consumed, so the framework may still
        // deliver a normal click when the finger lifts.
        return false;
    }
}
