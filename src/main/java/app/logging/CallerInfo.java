/*
 * Names the stack frame two calls up: index 0 is getCaller, 1 the Logger method, 2 whoever called
 * that method.
 */
package app.logging;

/** Finds where a Logger method was called from. */
class CallerInfo {

    /** The frame that called the Logger method that called this. */
    static StackTraceElement getCaller() {
        return new Throwable().getStackTrace()[2];
    }
}
