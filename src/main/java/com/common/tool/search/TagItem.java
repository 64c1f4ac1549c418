/*
 * Describes one tag for InnTagView: its text, colours and corner radius, plus the slot position
 * and the view that is set when it is tapped.
 */
package com.common.tool.search;

import android.view.View;

public class TagItem{

    /**
     * Must equal the tag's index in the list given to InnTagView.setTags, because click handling
     * compares it against slot indices.
     */
    public int position;

    public View view;

    private int backgroundColor = InnTagView.DEFAULT_BG_COLOR;

    private int textColor = InnTagView.DEFAULT_TEXT_COLOR;

    private String text;

    private int cornerRadius = 5;

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public String getText() {
        return text;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setText(String text) {
        this.text = text;
    }
}
