/*
 * Carries playback events from the play service to the screens: play and pause, the current song,
 * play mode, progress and buffering percentages, timer ticks and list updates. Each method has an
 * empty default, so a screen picks its set by overriding only those it needs, and a new event can
 * be added here without breaking existing implementations.
 */
package com.common.tool.music.service;

import com.common.tool.music.model.Music;

/**
 * What the play service tells the screens that show it. The edge panel and the music hub each
 * listen through their own set of these methods, so every method does nothing unless
 * overridden.
 */
public interface PlayStateListener {
    default void onPlayStateChanged() {
    }

    default void onSongChanged(Music music) {
    }

    default void onStateUpdated() {
    }

    default void onDataChanged() {
    }

    default void onModeChanged(int mode) {
    }

    default void onProgress(int progress) {
    }

    default void onDuration(long duration) {
    }

    default void onMusicChange(Music music) {
    }

    default void onPlayerStart() {
    }

    default void onPlayerPause() {
    }

    default void onProgressUpdate(int progress) {
    }

    default void onBufferingUpdate(int bufferProgress) {
    }

    default void onTimerUpdate(long currentTime) {
    }

    default void onMusicListUpdate() {
    }
}
