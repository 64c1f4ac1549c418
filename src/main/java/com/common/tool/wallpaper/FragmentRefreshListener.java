/*
 * The one call NavigationDrawerMain.refreshMenu makes on the list it currently holds.
 */
package com.common.tool.wallpaper;

/**
 * A store list the host can redraw, for example when a preview starts or stops playing.
 */
public interface FragmentRefreshListener {
    void notifyAdapter();
}
