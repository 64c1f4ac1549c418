/*
 * Base FrameLayout for weather animations that ties each effect's lifetime to window attachment.
 * It caches display density and pixel size once in init and offers them to subclasses for dp
 * scaling. On attach it calls the subclass's lockAndLoad to build mAnimatorSet and then starts it.
 * On detach it ends and cancels the set and clears the children, while pauseWeatherEffect and
 * resumeWeatherEffect repeat the end and rebuild-and-start steps.
 */
package com.common.tool.weather.weathereffect;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

public abstract class WeatherEffectView extends FrameLayout {

    protected Context mContext;
    /**
     * Each subclass fills this in lockAndLoad, and it stays null until then, which is why every
     * use is null-checked.
     */
    protected AnimatorSet mAnimatorSet;

    /**
     * These three values are set once at construction, so a later rotation or density change is
     * not reflected in this instance.
     */
    private float mScaledDensity;
    private int mScreenWidth;
    private int mScreenHeight;

    public WeatherEffectView(Context context) {
        super(context);
        init(context);
    }

    public WeatherEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WeatherEffectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 初始化锁定数据
     *
     * @param context 某个Activity的容器
     */
    private void init(Context context) {
        mContext = context;

        DisplayMetrics _dm = context.getResources().getDisplayMetrics();
        mScaledDensity = _dm.density;

        // 高宽是根据当前的模式来的,这注意横屏
        mScreenWidth = _dm.widthPixels;
        mScreenHeight = _dm.heightPixels;

        // 避免背景
        setBackgroundColor(Color.TRANSPARENT);
    }

    protected float convertDpToPixel(float dp){
        // For example, 500 dp at density 3 is 1500 px.
        return dp * mScaledDensity;
    }

    protected float getDensity() {
        return mScaledDensity;
    }

    protected int getScreenHeight() {
        return mScreenHeight;
    }

    protected int getScreenWidth() {
        return mScreenWidth;
    }

    public abstract void lockAndLoad();

    /**
     * 被添加到窗口后
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Exceptions from building or starting the effect are only printed, so a failure leaves
        // the view attached but empty.
        try {
            lockAndLoad();
            if(mAnimatorSet != null) {
                mAnimatorSet.start();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 当移除窗口后
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // Ending a running set drives it to its end state first. In Clean, Rain and Snow this
            // fires the listener that removes the children, before cancel and the final
            // removeAllViews run.
            pauseWeatherEffect();
            if(mAnimatorSet != null) {
                mAnimatorSet.cancel();
            }
            removeAllViews();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 暂停气象效果
     */
    public void pauseWeatherEffect() {
        try {
            if(mAnimatorSet != null) {
                mAnimatorSet.end();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 恢复气象效果
     */
    public void resumeWeatherEffect() {
        try {
            // Each call builds a fresh mAnimatorSet and new child views, replacing the previous
            // set reference before the new set is started.
            lockAndLoad();
            if(mAnimatorSet != null && ! mAnimatorSet.isStarted()) {
                mAnimatorSet.start();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
