package com.common.tool.wallpaper;

/**
 * A store list the host can redraw, for example when a preview starts or stops playing. (The lists
 * knew the method as onRefresh and notifyAdapterChanged too.)
 */
public interface FragmentRefreshListener {
    void notifyAdapter();
}
