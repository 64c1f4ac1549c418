/*
 * NavigationDrawerMain keeps the reported list in a field and clears it on every page switch, so
 * refreshMenu reaches only the current page's list.
 */
package com.common.tool.wallpaper;

/**
 * Implemented by the host of the store pages (NavigationDrawerMain): a page's pager reports the
 * list now shown, or null when it goes out of view, so the host can redraw it.
 */
public interface FragmentSelectionListener {
    void onFragmentSelected(FragmentRefreshListener fragment);
}
