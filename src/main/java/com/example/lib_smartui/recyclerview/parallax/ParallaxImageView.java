/*
 * Enlarges its picture by scale and shifts it vertically by how far its centre sits from the
 * middle of the root view, so the picture drifts as the row scrolls.
 */
package com.example.lib_smartui.recyclerview.parallax;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image drawn a little taller than its view and moved against the list's scroll, by where the
 * view stands in its window.
 */
public class ParallaxImageView extends AppCompatImageView {
    private static final float SHIFT = 0.15f;

    public ParallaxImageView(Context context) {
        super(context);
    }

    public ParallaxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Puts the picture back in the middle when the row is bound to new data. */
    public void reuse() {
        setTranslationY(0);
        // Scale 1.3 about the centre leaves 15% of the height spare above and below; the largest
        // shift, about 7.5% of the height, stays inside that margin.
        setScaleX(1f + SHIFT * 2);
        setScaleY(1f + SHIFT * 2);
    }

    public void doTranslate() {
        View root = getRootView();
        // Skipped before layout, when a root height of zero would make the division below
        // meaningless.
        if (root == null || root.getHeight() == 0) return;
        int[] location = new int[2];
        getLocationInWindow(location);
        float center = location[1] + getHeight() / 2f;
        // E.g. root 2000 px with the centre at 1500: fraction is 0.25, so a 400 px view moves up
        // 0.25 * 400 * 0.15 = 15 px.
        float fraction = center / root.getHeight() - 0.5f;
        setTranslationY(-fraction * getHeight() * SHIFT);
    }
}
