/*
 * Writes analytics records to the Android log instead of sending them. Every public method calls
 * record, directly or through another overload, with a kind of "event", "page" or "feedback". The
 * many aliases keep different call styles working and all produce the same line.
 */
package com.example.lib_analytics;

import android.util.Log;

import java.util.Map;

/**
 * The app's analytics: records events, page views and feedback. Each record is written to the
 * log under the tag "Analytics" as "kind: values".
 */
public class Analytics {

    public static final String TAG = "Analytics";

    private static void record(String kind, Object... values) {
        // Example: logEvent("share", "click", "wallpaper") logs "event: share click wallpaper".
        StringBuilder sb = new StringBuilder(kind).append(':');
        for (Object v : values) {
            // A null value is appended as "null" and a map through its toString, so the line never
            // fails on either.
            sb.append(' ').append(v);
        }
        Log.i(TAG, sb.toString());
    }

    public static void logEvent(String category) {
        record("event", category);
    }

    public static void logEvent(String category, String action) {
        record("event", category, action);
    }

    public static void logEvent(String category, String action, String label) {
        record("event", category, action, label);
    }

    public static void logEvent(String category, Map<String, ?> params) {
        // The whole map becomes one value printed with its toString, such as {key=value}.
        record("event", category, params);
    }

    public static void trackEvent(String category, String action, String label) {
        logEvent(category, action, label);
    }

    public static void track(String category, String action, String label) {
        logEvent(category, action, label);
    }

    public static void track(String category, Map<String, ?> params) {
        logEvent(category, params);
    }

    public static void logEventParams(String category, Map<String, ?> params) {
        logEvent(category, params);
    }

    public static void logEventWithParams(String category, Map<String, ?> params) {
        logEvent(category, params);
    }

    public static void logPage(String page) {
        record("page", page);
    }

    public static void logScreen(String page) {
        logPage(page);
    }

    public static void trackPage(String page) {
        logPage(page);
    }

    public static void trackScreen(String page) {
        logPage(page);
    }

    public static void sendScreenViewAnalytics(String page) {
        logPage(page);
    }

    public static void sendFeedbackData(String category, String action, String text) {
        // Uses the separate "feedback" kind so these lines can be told apart from events in the
        // log.
        record("feedback", category, action, text);
    }
}
