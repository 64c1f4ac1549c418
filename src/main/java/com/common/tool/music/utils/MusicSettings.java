/*
 * Stores and reads the play mode as an int in the app's shared preferences.
 */
package com.common.tool.music.utils;

import com.common.data.app.EasyController;

/** The music player's saved settings. */
public class MusicSettings {
    private static final String KEY_PLAY_MODE = "music_play_mode";

    public static int getPlayMode() {
        // 0 until a mode has been saved.
        return EasyController.getInstance().prefs.getInt(KEY_PLAY_MODE, 0);
    }

    public static void setPlayMode(int mode) {
        // apply() writes to disk asynchronously, but the in-memory value changes at once, so a
        // following getPlayMode sees it.
        EasyController.getInstance().prefs.edit().putInt(KEY_PLAY_MODE, mode).apply();
    }
}
