/*
 * Reports whether auto-rotate is on, read from the accelerometer_rotation system setting.
 */
package com.common.tool.ControlCode.control;

import android.content.Context;
import android.provider.Settings;

public final class RotationController {
    public Context context;

    public RotationController(Context context2) {
        this.context = context2;
    }

    public final boolean isAutoRotateEnabled() {
        try {
            // Only exactly 1 counts as on; a missing setting defaults to 0, and read errors give
            // false.
            if (Settings.System.getInt(this.context.getContentResolver(), "accelerometer_rotation", 0) == 1) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
