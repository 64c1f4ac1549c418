/*
 * Holds the views of one adapter cell, looked up once when the holder is built, and reports to
 * ParallaxViewHolder the id of its parallax image.
 */
package com.common.tool.recycleview;

import android.view.View;
import android.widget.TextView;

import com.example.lib_smartui.recyclerview.parallax.ParallaxImageView;
import com.example.lib_smartui.recyclerview.parallax.ParallaxViewHolder;
import com.fenvilin.love_edge8.R;

public class MyViewHolder extends ParallaxViewHolder {
    public View rootView;
    public ParallaxImageView imageView;
    public TextView titleView;
    public TextView subtitleView;

    public MyViewHolder(View view) {
        super(view);
        rootView = view;
        imageView = (ParallaxImageView) view.findViewById(R.id.sr);
        titleView = (TextView) view.findViewById(R.id.a_z);
        subtitleView = (TextView) view.findViewById(R.id.aa0);
    }

    @Override
    public int getParallaxImageId() {
        // Must stay the same id as the imageView lookup in the constructor.
        return R.id.sr;
    }

}
