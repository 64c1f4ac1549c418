/*
 * Builds a one-shot burst of 15 rocket images that start together and are removed from the layout
 * once the whole set ends. lockAndLoad runs when the base class attaches or resumes the view. It
 * adds each ImageView as a child and hands it to a Drop with a random position, travel and delay.
 * It then gathers the Drop animator sets into mAnimatorSet for the base class to start.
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

public class Clean extends WeatherEffectView {

    public Clean(Context context) {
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

        // Both ratios scale the layout against a 1440x2560 screen at density 4; on a 1080x1920
        // screen at density 3, xRatio = 4*0.75/3 = 1.0 and yRatio is also 1.0.
        float xRatio = (4f * ((float)getScreenWidth() / (float)1440)) / getDensity();
        float yRatio = (4f * ((float)getScreenHeight() / (float)2560)) / getDensity();

        final int widthOfScreen = (int)convertDpToPixel(500f);
        final int heightOfScreen = (int)convertDpToPixel(100f);
        final int lengthY = (int)(convertDpToPixel(500f) * yRatio);

        for(
                i = 0;
                i < 15;
                i++ )
        {
            widthRandom = rnd.nextInt( (int)convertDpToPixel(700f) );
            // The compound assignment multiplies by the float ratio and truncates back to int, so
            // a roll of 1999 with xRatio 0.8 becomes 1599.
            widthRandom *= xRatio;

            durationRandom = rnd.nextInt(900);

            lengthYRandom = rnd.nextInt( widthOfScreen );
            lengthYRandom *= yRatio;
            heightYRandom = rnd.nextInt( heightOfScreen );

            ImageView snowflower = new ImageView(mContext);
            snowflower.setImageResource(R.drawable.rocket_clean);
            addView(snowflower, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

            // The x value passed is shifted left by a tenth of lengthY, so with lengthY 1500 a
            // roll of 700 gives 550. The y value is a negative offset of up to 100dp in pixels.
            animators.add( new Drop(snowflower, 0.10f, widthRandom - ( lengthY * 0.1f ) , -heightYRandom, lengthY + lengthYRandom, durationRandom, 900, 5 ).getAnimatorSet() );
        }

        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether( animators );
        mAnimatorSet.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }

            // Clears every rocket view once the whole set has ended, so the next lockAndLoad
            // starts from an empty layout.
            public void onAnimationEnd(Animator animation) {
                Clean.this.removeAllViews();
            }

            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    public Clean(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Clean(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
