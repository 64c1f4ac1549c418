/*
 * Shows a heart that beats and slides sideways, and opens MainActivityGift when tapped. After
 * inflation, initView finds the image, loads the beat animation and sets the click handler, and it
 * hides the view when AppHelper.isRatePrompted. When the window becomes visible, the counters are
 * reset and two self-repeating runnables are posted: one plays the beat, the other slides the view
 * by animating its left margin. Both handlers are cleared when the window is hidden or the view is
 * detached, which ends the sequences.
 */
package com.common.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.common.AppHelper;
import com.common.tool.gift.MainActivityGift;
import com.example.lib_analytics.Analytics;
import com.fenvilin.love_edge8.R;

import java.util.HashMap;

public class HeartView extends FrameLayout {
    ImageView heartImage;
    Animation beatAnimation;
    public int beatCount = 0;
    /**
     * Handlers created here post to the looper of the thread that builds the view.
     */
    Handler beatHandler = new Handler();
    Runnable beatRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                heartImage.startAnimation(beatAnimation);
                // Each run reposts itself until it sees beatCount 3, so after a reset the beats
                // play at 1, 3, 5 and 7 s, four in all.
                if (beatCount != 3) {
                    // Clearing first keeps at most one beat pending.
                    beatHandler.removeCallbacksAndMessages(null);
                    beatHandler.postDelayed(beatRunnable, 2000);
                }
                beatCount++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    Handler transHandler = new Handler();
    boolean firstTrans = true;
    int transCount = 0;
    Runnable transRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                // Only the first run moves the view out to screenWidth / 8; later runs dip back to
                // 0 and return.
                slideView(HeartView.this, firstTrans);
                if (firstTrans)
                    firstTrans = false;
                // Same rule as the beat: four slides, at 0.5, 2.5, 4.5 and 6.5 s after the view
                // becomes visible.
                if (transCount != 3) {
                    transHandler.removeCallbacksAndMessages(null);
                    transHandler.postDelayed(transRunnable, 2000);
                }
                transCount++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Read only when the window becomes visible, so changing it does not stop slides already
     * scheduled.
     */
    boolean transAnimation = true;

    public HeartView(Context context) {
        super(context);
    }

    public void initView() {
        try {
            // The click handler and animation are still set up while hidden.
            if (AppHelper.isRatePrompted) {
                setVisibility(GONE);
            }
            heartImage = (ImageView) findViewById(R.id.og);
            beatAnimation = AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.b9);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The analytics call has its own try, so a failure there still lets the
                        // activity start.
                        HashMap<String, String> params = new HashMap<>(1);
                        params.put("key", "onClick");
                        Analytics.logEvent("HeartViewOnClick", params);

                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    try {
                        getContext().startActivity(new Intent(getContext(),
                                MainActivityGift.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            beatHandler.removeCallbacksAndMessages(null);
            transHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        try {
            if (visibility == View.VISIBLE) {
                beatHandler.removeCallbacksAndMessages(null);
                beatHandler.postDelayed(beatRunnable, 1000);
                // The counters are reset after posting; the runnables fire no sooner than 1000 and
                // 500 ms later.
                beatCount = 0;
                firstTrans = true;
                transCount = 0;
                if (transAnimation) {
                    transHandler.removeCallbacksAndMessages(null);
                    transHandler.postDelayed(transRunnable, 500);
                }
            } else {
                beatHandler.removeCallbacksAndMessages(null);
                transHandler.removeCallbacksAndMessages(null);
                // Stops any beat in progress; if initView never found the image this throws and is
                // caught.
                heartImage.clearAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTransAnimation(boolean value) {
        transAnimation = value;
    }

    public void slideView(View view, boolean directionRight) {
        try {
            // The tag holds the running animator, so a slide requested while one is in progress is
            // skipped; onAnimationEnd clears it.
            if (view.getTag() == null) {
                ValueAnimator valueAnimator;
                if (directionRight)
                    valueAnimator = ValueAnimator.ofInt(0, AppHelper.screenWidth / 8);
                else
                    valueAnimator = ValueAnimator.ofInt(AppHelper.screenWidth / 8, 0);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        try {
                            int val = (Integer) animation.getAnimatedValue();
                            // Needs MarginLayoutParams from the parent; otherwise each update
                            // throws and is caught, and the view stays put.
                            ViewGroup.MarginLayoutParams layoutParams = (
                                    ViewGroup.MarginLayoutParams) view.getLayoutParams();
                            layoutParams.leftMargin = val;
                            view.setLayoutParams(layoutParams);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                valueAnimator.setDuration(400);
                // Later slides go from margin screenWidth / 8 down to 0 and back again, 800 ms
                // in all. The first slide takes 400 ms.
                if (!directionRight) {
                    valueAnimator.setRepeatCount(1);
                    valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
                }
                valueAnimator.setInterpolator(new LinearInterpolator());
                valueAnimator.setTarget(view);
                view.setTag(valueAnimator);
                valueAnimator.start();
                // Added after start, which still catches the end because that comes at least 400
                // ms later.
                valueAnimator.addListener(new Animator.AnimatorListener() {
                    public void onAnimationStart(Animator animation) {
                    }

                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        try {
                            view.setTag(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void onAnimationCancel(Animator animation) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public HeartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
