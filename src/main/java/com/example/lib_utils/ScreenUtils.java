/*
 * Returns the full physical screen height in pixels, including system bars, or 0 if it cannot be
 * read.
 */
package com.example.lib_utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class ScreenUtils {
    public static int getScreenHeight(Activity activity) {
        try {
            WindowManager m = activity.getWindowManager();
            Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            try {
                // 通过反射获取包含系统装饰的真实屏幕尺寸
                Class c = Class.forName("android.view.Display");
                // getRealMetrics is looked up by reflection. Unlike getMetrics, it reports the
                // real display size with system decorations included.
                Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
                method.invoke(d, realDisplayMetrics);

                return realDisplayMetrics.heightPixels;

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when some step above threw.
        return 0;
    }
}
