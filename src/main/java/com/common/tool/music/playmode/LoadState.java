/*
 * The three states a list screen can be in; each state shows one of the screen's views.
 */
package com.common.tool.music.playmode;

/** What a list screen shows: the loading view, the list, or the failure view. */
public enum LoadState {
    LOADING,
    LOAD_SUCCESS,
    LOAD_FAIL
}
