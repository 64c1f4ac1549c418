/*
 * Forwards start, stop and destroy calls to a weather view that is assigned from outside; each
 * call does nothing while weather is null.
 */
package com.fenvilin.edge8.ui;

import android.content.Context;
import android.widget.RelativeLayout;

import com.common.tool.weather.WeatherEdge;

public class WeatherLayout extends RelativeLayout {
    public WeatherEdge weather;

    public WeatherLayout(Context context) {
        super(context);
    }

    public void playWeatherAnimation() {
        if (weather != null) {
            weather.myStartAnimation();
        }
    }

    public void destroyWeather() {
        if (weather != null) {
            // The field stays set after destroy, so later calls still reach the same object.
            weather.onDestroy();
        }
    }

    public void stopWeatherAnimation() {
        if (weather != null) {
            weather.stopAnimation();
        }
    }
}
