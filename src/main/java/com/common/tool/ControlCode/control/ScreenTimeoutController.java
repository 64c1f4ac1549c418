/*
 * Maps a choice index to a screen-off timeout in milliseconds and writes it to the system
 * settings, ignoring any failure.
 */
package com.common.tool.ControlCode.control;

import android.content.Context;
import android.provider.Settings;

public final class ScreenTimeoutController {
    private Context context;

    public ScreenTimeoutController(Context context2) {
        this.context = context2;
    }

    public final void setScreenTimeout(int index) {
        int timeoutMs;
        // Index 0 gives 15 s, 2 gives 1 min, 3 gives 2 min, 4 gives 10 min and 5 gives 30 min; 1
        // and every other value fall through to 30000 ms (30 s).
        if (index == 0) {
            timeoutMs = 15000;
        } else if (index == 2) {
            timeoutMs = 60000;
        } else if (index == 3) {
            timeoutMs = 120000;
        } else if (index == 4) {
            timeoutMs = 600000;
        } else if (index != 5) {
            timeoutMs = 30000;
        } else {
            timeoutMs = 1800000;
        }
        try {
            Settings.System.putInt(this.context.getContentResolver(), "screen_off_timeout", timeoutMs);
        } catch (Throwable th) {
        }
    }
}
