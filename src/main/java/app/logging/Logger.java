/*
 * Static logging helper that tags each message with the caller's simple class name, method and
 * line, optionally prefixed by a global tag. Each level can be switched off by its flag, and while
 * a listener is set, messages go to it instead of the Android log.
 */
package app.logging;

import android.text.TextUtils;
import android.util.Log;

public class Logger {
    /**
     * While non-null, replaces Android Log output for every level.
     */
    public static LogListener listener = null;
    public static String tag = "";
    public static boolean debugEnabled = true;
    public static boolean errorEnabled = true;
    public static boolean warnEnabled = true;

    private static String buildTag(StackTraceElement caller) {
        String callerClazzName = caller.getClassName();
        callerClazzName = callerClazzName.substring(callerClazzName
                .lastIndexOf(".") + 1);
        String tag = String.format("%s.%s(L:%d)", callerClazzName,
                caller.getMethodName(), caller.getLineNumber());
        if (!TextUtils.isEmpty(Logger.tag)) {
            tag = Logger.tag + ":" + tag;
        }
        return tag;
    }

    public static void logError(String msg) {
        if (!errorEnabled) return;
        final StackTraceElement caller = CallerInfo.getCaller();
        final String tag = buildTag(caller);
        // Read once into a local so the null check and the call use the same listener even if the
        // field changes in between.
        final LogListener listener = Logger.listener;
        if (listener != null) {
            listener.onError(tag, msg);
        } else {
            Log.e(tag, msg);
        }
    }

    public static void logDebug(String msg) {
        if (!debugEnabled) return;
        final StackTraceElement caller = CallerInfo.getCaller();
        final String tag = buildTag(caller);
        final LogListener listener = Logger.listener;
        if (listener != null) {
            listener.onDebug(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }

    public static void logErrorWithThrowable(String msg, Throwable throwable) {
        if (!errorEnabled) return;
        final StackTraceElement caller = CallerInfo.getCaller();
        final String tag = buildTag(caller);
        final LogListener listener = Logger.listener;
        if (listener != null) {
            listener.onErrorWithThrowable(tag, msg, throwable);
        } else {
            Log.e(tag, msg, throwable);
        }
    }


    /**
     * Logs only the throwable, with no message text.
     */
    public static void logWarning(Throwable throwable) {
        if (!warnEnabled) return;
        final StackTraceElement caller = CallerInfo.getCaller();
        final String tag = buildTag(caller);
        final LogListener listener = Logger.listener;
        if (listener != null) {
            listener.onWarning(tag, throwable);
        } else {
            Log.w(tag, throwable);
        }
    }

    public interface LogListener {
        void onDebug(String tag, String msg);

        void onError(String tag, String msg);

        void onWarning(String tag, Throwable throwable);

        void onErrorWithThrowable(String tag, String msg, Throwable throwable);
    }
}
