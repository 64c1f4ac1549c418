/*
 * Moves a fixed set of cloud images at a speed that does not depend on screen width. lockAndLoad
 * picks one of two parameter tables by isEdge and adds one ImageView per row. It turns each row
 * into a Cloud animator set with a staggered random delay, and all the sets play together in
 * mAnimatorSet. No end listener is attached, so the clouds stay until the base class clears them
 * on detach.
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

public class Cloudy extends WeatherEffectView {

    /**
     * This flag is read only inside lockAndLoad, so it must be set before the view is attached or
     * resumed to have any effect.
     */
    public boolean isEdge = false;

    /**
     * Each row holds a drawable and then values passed to Cloud. The second column is passed
     * as-is, the third is converted from dp and scaled by heightRatio, and the fourth is scaled by
     * widthRatio. The fifth is added to the screen width, and the sixth is a base duration in
     * milliseconds.
     */
    private final static int[][] cloudParameter = {
            {R.drawable.cloudy_day_cloud2, 0, 200, -500, 500, 60000},
            {R.drawable.cloudy_day_cloud6, 0, 230, -550, 550, 60000},
            {R.drawable.cloudy_day_cloud3, 0, 205, -150, 150, 25000},
            {R.drawable.cloudy_day_cloud1, 0, 225, -170, 170, 27000},
            {R.drawable.cloudy_day_cloud5, 0, 235, -120, 120, 35000},
            {R.drawable.cloudy_day_cloud7, 0, 225, -200, 200, 27000}
    };

    /**
     * These are the last four rows of cloudParameter, without the two 60000 ms clouds.
     */
    private final static int[][] cloudParameterForEdge = {
            {R.drawable.cloudy_day_cloud3, 0, 205, -150, 150, 25000},
            {R.drawable.cloudy_day_cloud1, 0, 225, -170, 170, 27000},
            {R.drawable.cloudy_day_cloud5, 0, 235, -120, 120, 35000},
            {R.drawable.cloudy_day_cloud7, 0, 225, -200, 200, 27000}
    };

    public Cloudy(Context context) {
        super(context);
    }

    @Override
    public void lockAndLoad()
    {
        Random rnd = new Random();
        ArrayList<Animator> animators = new ArrayList<Animator>();

        // Multiplying by 4 and dividing by 4 leaves the density itself, so at density 3 each cloud
        // is drawn at three times its size.
        float degreesRatio = getDensity()*4f / 4f;
        float widthRatio = (4f * (float)getScreenWidth() / (float)1440) / getDensity();
        float heightRatio = (4f * (float)getScreenHeight() / (float)2560) / getDensity();

        int i = 1;

        if(!isEdge) {
            for (int[] parameter : cloudParameter) {
                ImageView cloud = new ImageView(mContext);
                // Because i starts at 1, the first cloud waits under 1000 ms and the sixth under
                // 6000 ms. The duration line scales the base time by the span in dp, so on a
                // 360dp-wide screen the row -150..150, 25000 gives (360+300)*25000/660 = 25000 ms,
                // and at about 411dp it gives about 26950 ms.
                int delay = rnd.nextInt(1000 * i);
                //计算从屏幕左侧到右侧的时间
                //解释：将动画持续时间转化为像素运动速度
                long duration = (long) ((getScreenWidth() / getDensity() + parameter[4] - parameter[3]) * parameter[5] / (360 + parameter[4] - parameter[3]));
                cloud.setImageResource(parameter[0]);
                cloud.setScaleX(degreesRatio);
                cloud.setScaleY(degreesRatio);
                addView(cloud, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                animators.add(new Cloud(cloud, parameter[1], convertDpToPixel(parameter[2]) * heightRatio, convertDpToPixel(parameter[3]) * widthRatio, (int) (getScreenWidth() + convertDpToPixel(parameter[4]) * widthRatio), delay, duration).getAnimatorSet());
                i++;
            }
        } else {
            // Each row goes through the same steps as the main loop. Moving i++ before the
            // duration line does not change the delays, because each delay is drawn first.
            for (int[] parameter : cloudParameterForEdge) {
                ImageView cloud = new ImageView(mContext);
                int delay = rnd.nextInt(1000 * i);
                i++;
                //计算从屏幕左侧到右侧的时间
                //解释：将动画持续时间转化为像素运动速度
                long duration = (long) ((getScreenWidth() / getDensity() + parameter[4] - parameter[3]) * parameter[5] / (360 + parameter[4] - parameter[3]));
                cloud.setImageResource(parameter[0]);
                cloud.setScaleX(degreesRatio);
                cloud.setScaleY(degreesRatio);
                addView(cloud, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                animators.add(new Cloud(cloud, parameter[1], convertDpToPixel(parameter[2]) * heightRatio, convertDpToPixel(parameter[3]) * widthRatio, (int) (getScreenWidth() + convertDpToPixel(parameter[4]) * widthRatio), delay, duration).getAnimatorSet());
            }
        }

        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether( animators );
    }

    public Cloudy(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Cloudy(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
