/*
 * Builds one shower of 150 raindrop images that start together and are removed as a group when the
 * whole set ends. lockAndLoad runs from the base class on attach and on resume. It gives each drop
 * random offsets, travel and delay, and passes them to a Drop along with a fixed 2000. The
 * resulting sets are collected in mAnimatorSet.
 */
package com.common.tool.weather.weathereffect;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenvilin.love_edge8.R;

import java.util.ArrayList;
import java.util.Random;

public class Rain extends WeatherEffectView {

    public Rain(Context context) {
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

        // These ratios compare the screen with 1440x2560 at density 4; at 1440x2560 and density
        // 3.5 both come to about 1.14.
        float xRatio = (4f * ((float)getScreenWidth() / (float)1440)) / getDensity();
        float yRatio = (4f * ((float)getScreenHeight() / (float)2560)) / getDensity();

        final int widthOfScreen = (int)convertDpToPixel(500f);
        final int heightOfScreen = (int)convertDpToPixel(100f);
        final int lengthY = (int)(convertDpToPixel(500f) * yRatio);

        for(
                i = 0;
                i < 150;
                i++ )
        {
            widthRandom = rnd.nextInt( (int)convertDpToPixel(700f) );
            widthRandom *= xRatio;

            durationRandom = rnd.nextInt(2000);

            lengthYRandom = rnd.nextInt( widthOfScreen );
            lengthYRandom *= yRatio;
            heightYRandom = rnd.nextInt( heightOfScreen );

            ImageView snowflower = new ImageView(mContext);
            snowflower.setImageResource(R.drawable.raindrop_xl);
            // Stretches each drop horizontally by half the density, for example 1.5 at density 3,
            // while leaving its height unscaled.
            snowflower.setScaleX(convertDpToPixel(0.5f));
            addView(snowflower, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

            // The fifth argument is lengthY plus the random part, so at density 3 with yRatio 1.0
            // it ranges from 1500 to 2999 pixels. The random duration stays below the fixed 2000
            // passed after it.
            animators.add( new Drop(snowflower, 0.10f, widthRandom - ( lengthY * 0.1f ) , -heightYRandom, lengthY + lengthYRandom, durationRandom, 2000 ).getAnimatorSet() );
        }

        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether( animators );
        mAnimatorSet.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }

            // Removes all 150 drop views after the set ends, including when pauseWeatherEffect
            // ends it early.
            public void onAnimationEnd(Animator animation) {
                Rain.this.removeAllViews();
            }

            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    public Rain(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Rain(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
