package com.common.tool.ControlCode.control;

import android.content.Context;
import android.provider.Settings;

public final class ScreenTimeoutController {
    private Context context;

    public ScreenTimeoutController(Context context2) {
        this.context = context2;
    }

    /**
     * Maps an option index to milliseconds: 0 gives 15 s, 2 gives 60 s, 3 gives 2 min, 4 gives 10
     * min and 5 gives 30 min. Any other index, 1 included, gives 30 s.
     */
    public final void setScreenTimeout(int i) {
        int i2;
        if (i == 0) {
            i2 = 15000;
        } else if (i == 2) {
            i2 = 60000;
        } else if (i == 3) {
            i2 = 120000;
        } else if (i == 4) {
            i2 = 600000;
        } else if (i != 5) {
            i2 = 30000;
        } else {
            i2 = 1800000;
        }
        try {
            Settings.System.putInt(this.context.getContentResolver(), "screen_off_timeout", i2);
        } catch (Throwable th) {
        }
    }
}
