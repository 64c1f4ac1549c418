/*
 * Callback a song row uses to ask its screen for that row's menu.
 */
package com.common.tool.music.adapter;

/** Opens the menu of the song in a row (share, download, ringtone). */
public interface OnSongOptionListener {
    void showSongMenu(int position);
}
