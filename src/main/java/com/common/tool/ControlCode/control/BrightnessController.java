/*
 * Reads and writes the system screen brightness and brightness mode through Settings.System.
 * Writers print and swallow any failure. Readers return 0 or false when the setting is missing or
 * cannot be read.
 */
package com.common.tool.ControlCode.control;

import android.content.Context;
import android.provider.Settings;

public final class BrightnessController {
    private Context context;

    public BrightnessController(Context context) {
        this.context = context;
    }

    public final void setBrightness(int brightness) {
        try {
            // The brightness is written as given; no range is applied here.
            Settings.System.putInt(this.context.getContentResolver(), "screen_brightness", brightness);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final int getBrightness() {
        try {
            // getInt without a default throws when the setting is absent, so that case lands in
            // the catch and yields 0, the same as a real brightness of 0.
            return Settings.System.getInt(this.context.getContentResolver(), "screen_brightness");
        } catch (Exception e) {
            return 0;
        }
    }

    public final void setAutoBrightness(boolean enabled) {
        try {
            if (enabled) {
                // Writes 1 when enabled is true and 0 otherwise. isAutoBrightness treats only 1 as
                // automatic.
                Settings.System.putInt(this.context.getContentResolver(), "screen_brightness_mode", 1);
            } else {
                Settings.System.putInt(this.context.getContentResolver(), "screen_brightness_mode", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean isAutoBrightness() {
        int i;
        try {
            // Only mode 1 counts as automatic; a missing setting or any other value gives false.
            i = Settings.System.getInt(this.context.getContentResolver(), "screen_brightness_mode");
            if (i == 1) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
