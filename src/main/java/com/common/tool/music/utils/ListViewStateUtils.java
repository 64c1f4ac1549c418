/*
 * Maps a LoadState to the visibility of three views.
 */
package com.common.tool.music.utils;

import android.view.View;

import com.common.tool.music.playmode.LoadState;

/** Shows one of a list screen's three views: the loading view, the list or the failure view. */
public class ListViewStateUtils {

    /**
     * Exactly one view shows for each of the three states; any other value, including null, hides
     * all three. GONE views take no layout space.
     */
    public static void setState(View listView, View loadingView, View failView, LoadState state) {
        listView.setVisibility(state == LoadState.LOAD_SUCCESS ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(state == LoadState.LOADING ? View.VISIBLE : View.GONE);
        failView.setVisibility(state == LoadState.LOAD_FAIL ? View.VISIBLE : View.GONE);
    }
}
