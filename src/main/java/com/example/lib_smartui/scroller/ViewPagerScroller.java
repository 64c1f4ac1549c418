/*
 * A Scroller that only passes the given interpolator through, so page settling follows that curve
 * instead of the default.
 */
package com.example.lib_smartui.scroller;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/** A ViewPager scroller that settles pages with the given interpolator. */
public class ViewPagerScroller extends Scroller {

    public ViewPagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }
}
