/*
 * An immutable pair handed to NavigationDrawerAdapter, which shows the text with the drawable as
 * its left compound drawable.
 */
package com.common.tool.wallpaper;

import android.graphics.drawable.Drawable;

/**
 * One row of the main screen's drawer: its text and icon.
 */
public class NavigationItem {
    private final String text;
    private final Drawable drawable;

    public NavigationItem(String text, Drawable drawable) {
        this.text = text;
        this.drawable = drawable;
    }

    public String getText() {
        return text;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
