/*
 * A ConstraintLayout that toggles between collapsed and shown by animating its layout height over
 * 300 ms. toggleExpand measures the content's natural height against the parent's width. It then
 * runs an Animation whose applyTransformation rewrites the height each frame and requests a
 * layout. Visibility changes at the start of an expand and at the end of a collapse. The easing
 * uses the same cubic curve: the platform PathInterpolator from API 21, PathLookupInterpolator
 * before that.
 */
package com.common.tool.ControlCode.customui;

import android.content.Context;
import android.os.Build;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.view.animation.Transformation;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.common.tool.ControlCode.control.PathLookupInterpolator;

public class ConstraintLayoutCollapseExpand extends ConstraintLayout {
    private String tag = "LayoutCollapseExpand";
    private OnFinishedExpandListener finishedExpandListener;

    static String getLogTag(ConstraintLayoutCollapseExpand layout) {
        return layout.tag;
    }

    static OnFinishedExpandListener getExpandListener(ConstraintLayoutCollapseExpand layout) {
        return layout.finishedExpandListener;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }


    /**
     * Interface callback khi mở rộng/thu gọn hoàn tất.
     */
    public interface OnFinishedExpandListener {
    }

    public void setOnFinishedExpandListener(OnFinishedExpandListener listener) {
        this.finishedExpandListener = listener;
    }

    private void initView(Context context) {
        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public final void toggleExpand() {
        // Only GONE counts as collapsed; an INVISIBLE layout is treated as shown and gets
        // collapsed.
        boolean expanding = getVisibility() == GONE;

        Interpolator interpolator;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            interpolator = new PathInterpolator(.8f, 0.0f, 0.18f, 1f);
        } else {
            interpolator = new PathLookupInterpolator();
        }


        // Measures at the parent's exact current width with unbounded height, which gives the full
        // content height even while the layout is GONE. This needs a View parent that already has
        // its width.
        final int widthSpec = MeasureSpec.makeMeasureSpec(((View) getParent()).getWidth(), MeasureSpec.EXACTLY);
        final int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        measure(widthSpec, heightSpec);
        final int initialHeight = getMeasuredHeight();

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation transformation) {
                if (expanding) {
                    getLayoutParams().height = 1;
                    setVisibility(View.VISIBLE);
                    getLogTag(ConstraintLayoutCollapseExpand.this);

                    if (getExpandListener(ConstraintLayoutCollapseExpand.this) != null) {
                        getExpandListener(ConstraintLayoutCollapseExpand.this);
                    }

                    // Before the last frame the height grows linearly with eased time; for
                    // example, initialHeight 400 at interpolatedTime 0.25 gives 100. The last
                    // frame restores WRAP_CONTENT, so later content changes can resize the layout.
                    if (interpolatedTime == 1) {
                        getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    } else {
                        getLayoutParams().height = (int) (initialHeight * interpolatedTime);
                    }
                    requestLayout();
                } else {
                    if (interpolatedTime == 1) {
                        setVisibility(View.GONE);
                        getLogTag(ConstraintLayoutCollapseExpand.this);

                        if (getExpandListener(ConstraintLayoutCollapseExpand.this) != null) {
                            getExpandListener(ConstraintLayoutCollapseExpand.this);
                        }
                    } else {
                        // Collapsing mirrors expanding: 400 at 0.25 gives 400 - 100 = 300. The
                        // final frame only sets GONE, so the last computed height stays in the
                        // layout params.
                        getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                        requestLayout();
                    }
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Tells the framework that the animation resizes the view, so the parent relayouts
                // it during the run.
                return true;
            }
        };
        animation.setInterpolator(interpolator);
        animation.setDuration(300);
        // Cancels any toggle still running before starting the new one, whose heights come from
        // the measurement just taken.
        clearAnimation();
        startAnimation(animation);
    }

    public ConstraintLayoutCollapseExpand(Context context) {
        super(context);
        initView(context);
    }

    public ConstraintLayoutCollapseExpand(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ConstraintLayoutCollapseExpand(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }


}
