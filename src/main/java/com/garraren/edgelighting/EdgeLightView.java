/*
 * Draws a frame around the view's bounds with a moving two-colour gradient, then black rings over
 * the corners, and keeps it moving with an endlessly repeating animator. Construction copies size,
 * colours and duration from shared preferences into the static EdgeSettings fields, which onDraw
 * and EdgeOverlayManager read back. Each animator tick builds a shifted LinearGradient and
 * invalidates, so onDraw strokes with the newest shader. Detaching from the window cancels the
 * animator.
 */
package com.garraren.edgelighting;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.common.data.app.EasyController;
import com.fenvilin.love_edge8.R;

/**
 * 灯效页面
 */
public class EdgeLightView extends View implements ValueAnimator.AnimatorUpdateListener {
    ValueAnimator animator;
    Paint paint = new Paint();
    SharedPreferences preferences;
    DisplayMetrics displayMetrics;
    LinearGradient gradient;

    public EdgeLightView(Context context) {
        this(context, null);
    }

    public EdgeLightView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        preferences = ((EasyController) (getContext().getApplicationContext())).prefs;
        displayMetrics = getResources().getDisplayMetrics();
        // Stored values are strings, so a non-numeric one makes parseInt throw from the
        // constructor. Width is the stored integer times density (10 at density 3 gives 30px), and
        // the corner radius is always three widths.
        EdgeSettings.strokeWidth = Integer.parseInt(preferences.getString(getResources().getString(R.string.gi), "10"))
                * (displayMetrics.density);
        EdgeSettings.cornerRadius = EdgeSettings.strokeWidth * 3f;
        EdgeSettings.colorStart = preferences.getInt(getResources().getString(R.string.gg), EdgeSettings.colorStart);
        EdgeSettings.colorEnd = preferences.getInt(getResources().getString(R.string.gh), EdgeSettings.colorEnd);
        // Stored in seconds: "5" gives 5000 ms, which is one animator cycle and also the delay
        // before EdgeOverlayManager hides the view.
        int duration = Integer.parseInt(preferences.getString(getResources().getString(R.string.gj), "5")) * 1000;
        EdgeSettings.animDuration = duration;
        this.setMeasuredDimension(this.getWidth(), EdgeOverlayManager.getInstance(getContext()).getScreenHeight());
        Handler handler = new Handler(context.getMainLooper());

        // The range grows with duration, so the rate always advances 1.5 per second: 5000 ms runs
        // -2.5 to 5.0, and 10000 ms runs -5 to 10. One unit of rate shifts the gradient by one
        // full colour period.
        float start = -duration * 2.5f / 5000.0f;
        float end = duration * 5f / 5000.0f;
        animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(EdgeSettings.animDuration);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(this);

        // Posting to the main looper makes the animator start, and deliver its ticks, on the main
        // thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                animator.start();
            }
        });
        // 固定
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(EdgeSettings.strokeWidth);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Object animValueObj = animation.getAnimatedValue();
        if (animValueObj == null) {
            return;
        }
        // Truncates toward zero to three decimals: 1.23456 gives 1.234, and -0.0017 gives -0.001.
        float rate = (int) ((float) animValueObj * 1000) / 1000f;

        int w = getWidth();
        int h = getHeight();
        updateGradient(w, h, rate);
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the infinite animation so it no longer invalidates a view that has left the
        // window.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStrokeWidth(EdgeSettings.strokeWidth);
        // Before the first tick the gradient is null, so this pass strokes in the plain black
        // paint.
        paint.setShader(gradient);
        RectF rectF = new RectF();
        rectF.set(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
        canvas.drawRoundRect(rectF, EdgeSettings.cornerRadius, EdgeSettings.cornerRadius, paint);

        //下面是去除渐变画笔，这样就可以画黑色边框
        paint.setShader(null);
        paint.setStrokeWidth(EdgeSettings.strokeWidth);
        float strokeWidth = EdgeSettings.strokeWidth / 2f;

        // With the radius at three widths, count is 3, so rings 1 and 2 sit half a width and one
        // width outside the bounds. They use the same radius, so only their corner curves reach
        // inside the view. A width of 0 gives 0/0, which is NaN; the cast turns it into 0, and no
        // ring is drawn.
        int count = (int) (EdgeSettings.cornerRadius / EdgeSettings.strokeWidth);
        for (int i = 1; i < count; i++) {
            rectF.set(-strokeWidth * i, -strokeWidth * i, getMeasuredWidth() + strokeWidth * i, getMeasuredHeight() + strokeWidth * i);
            canvas.drawRoundRect(rectF, EdgeSettings.cornerRadius, EdgeSettings.cornerRadius, paint);
        }
    }

    /**
     * The colours run start, end, start over one period, so the REPEAT tiles join without a seam.
     * At rate 0.5 on a 1080x2400 view the period starts at (540, 1200).
     */
    private void updateGradient(float width, float height, float rate) {
        float xOffset = width * rate;
        float yOffset = height * rate;
        gradient = new LinearGradient(xOffset, yOffset, xOffset + width, yOffset + height,
                new int[]{EdgeSettings.colorStart, EdgeSettings.colorEnd, EdgeSettings.colorStart},
                new float[]{0, 0.5f, 1.0f}, Shader.TileMode.REPEAT);
    }
}
