/*
 * Scatters 60 half-transparent snowflake images near the top of the view, animates them all
 * through Drop and removes them when the set ends. lockAndLoad places each flake itself with setX
 * and setY and gives it a random size and starting offset. It keeps the flake hidden and passes
 * position, travel and a random delay within 3500 to a Drop. The collected sets play together in
 * mAnimatorSet, which the base class starts.
 */
package com.common.tool.weather.weathereffect;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenvilin.love_edge8.R;

import java.util.ArrayList;
import java.util.Random;

public class Snow extends WeatherEffectView {

    /**
     * Index 0 appears twice, so a random pick yields snowflower0 two times in three.
     */
    private static final int[] snowImageIds =
            {
                    R.drawable.weather_effect_snowflower0,
                    R.drawable.weather_effect_snowflower1,
                    R.drawable.weather_effect_snowflower0
            };

    public Snow(Context context) {
        super(context);
    }

    @Override
    public void lockAndLoad()
    {
        int i;
        int widthRandom;
        int durationRandom;
        int lengthYRandom;
        int heightYRandom;

        Random rnd = new Random();
        ArrayList<Animator> animators = new ArrayList<Animator>();

        // Adding 100 here and subtracting 200 from the roll puts x between -200 and width-101, so
        // on a 1080px screen the range is -200 to 979.
        int modified_screen_width = getScreenWidth() + 100;

        float xRatio = (4f * ((float)getScreenWidth() / (float)1440)) / getDensity();
        float yRatio = (4f * ((float)getScreenHeight() / (float)2560)) / getDensity();
        float rotateRatio = getDensity()/4.0f;

        final int widthOfScreen = (int)convertDpToPixel(200f);
        final int heightOfScreen = (int)convertDpToPixel(60f);
        final int lengthY = (int)(convertDpToPixel(400f) * yRatio);

        for(
                i = 0;
                i < 60;
                i++ )
        {
            widthRandom = rnd.nextInt( modified_screen_width );
            widthRandom -= 200;

            durationRandom = rnd.nextInt( 3500 );

            lengthYRandom = rnd.nextInt( widthOfScreen );
            // At density 3 the roll is 0..599, and multiplying it by xRatio truncates the result
            // to int.
            lengthYRandom *= xRatio;
            heightYRandom = rnd.nextInt( heightOfScreen );

            ImageView snowflower = new ImageView(mContext);
            snowflower.setImageResource( snowImageIds[rnd.nextInt(snowImageIds.length)] );
            // 将起始点移出屏幕，由于出现后从淡到显所以看不出区别
            snowflower.setX(widthRandom);
            snowflower.setY(-heightYRandom);

            // The value |nextFloat - 0.5| lies evenly in 0..0.5 and is halved to 0..0.25, then
            // multiplied by density/4. At density 3 the flakes therefore scale between 0 and
            // 0.1875.
            float scaleRatio = Math.abs(rnd.nextFloat() - 0.5f) / 2.0f * rotateRatio;
            snowflower.setScaleX(scaleRatio);
            snowflower.setScaleY(scaleRatio);

            // 先设为不可见
            snowflower.setVisibility(View.INVISIBLE);
            // 半透明
            snowflower.setAlpha(0.5f);

            // 加入容器
            addView(snowflower, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

            // 飘,专用Drop
            animators.add( new Drop(snowflower, 0.00f, widthRandom, -heightYRandom, lengthY + lengthYRandom, durationRandom, 3500 ).getAnimatorSet() );
        }

        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether( animators );
        mAnimatorSet.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
                // Removes every flake once all the Drop sets have ended.
                Snow.this.removeAllViews();
            }

            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    public Snow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Snow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
