/*
 * Reports whether airplane mode is on by reading the airplane_mode_on value from Settings.System;
 * any nonzero value counts as on, and a missing setting or a read failure gives false.
 */
package com.common.tool.ControlCode.control;

import android.content.Context;
import android.provider.Settings;

public final class AirplaneController {
    public Context context;

    public AirplaneController(Context context) {
        this.context = context;
    }

    public final boolean isAirplaneModeOn() {
        try {
            if (Settings.System.getInt(this.context.getContentResolver(), "airplane_mode_on", 0) != 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
