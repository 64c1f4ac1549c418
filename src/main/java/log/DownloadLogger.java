/*
 * Gates android.util.Log calls behind one static flag, off by default. When it is off each method
 * returns 0 without logging, otherwise it returns Log's result; methods without a tag use a fixed
 * default tag.
 */
package log;

import android.util.Log;

public final class DownloadLogger {
    private static String TAG = "ThinDownloadManager";
    private static boolean enabled = false;

    public static void setEnabled(boolean isEnabled) {
        // The flag is static, so the setting is shared by every caller in the process.
        enabled = isEnabled;
    }

    public static int verbose(String msg) {
        if (enabled) {
            return Log.v(TAG, msg);
        }
        return 0;
    }

    public static int debug(String msg) {
        if (enabled) {
            return Log.d(TAG, msg);
        }
        return 0;
    }

    public static int verbose(String tag, String msg) {
        if (enabled) {
            return Log.v(tag, msg);
        }
        return 0;
    }

    public static int debug(String tag, String msg) {
        if (enabled) {
            return Log.d(tag, msg);
        }
        return 0;
    }

    public static int error(String msg) {
        if (enabled) {
            return Log.e(TAG, msg);
        }
        return 0;
    }
}
