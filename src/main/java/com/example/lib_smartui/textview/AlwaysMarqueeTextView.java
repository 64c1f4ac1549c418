package com.example.lib_smartui.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView for dynamically turning on the marquee animation. Normally, a
 * TextView will not start the marquee animation unless the <code>isFocused()</code>
 * method for the TextView returns true. This subclass eliminates this distinction.
 */
public class AlwaysMarqueeTextView extends TextView {

    public AlwaysMarqueeTextView(Context context) {
        super(context);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Always reporting focus lets the marquee keep scrolling while another view holds real focus.
     * The view must still be set up for marquee ellipsizing.
     */
    @Override
    public boolean isFocused() {
        return true;
    }

}
