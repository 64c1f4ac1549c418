/*
 * Registers one scroll listener at construction. After every scroll step it asks each attached row
 * whose holder is a ParallaxViewHolder to re-place its image.
 */
package com.example.lib_smartui.recyclerview.parallax;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** A list whose rows' ParallaxImageViews shift their picture as the list scrolls. */
public class ParallaxRecyclerView extends RecyclerView {

    public ParallaxRecyclerView(Context context) {
        this(context, null);
    }

    public ParallaxRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only children currently attached are visited, and rows with other holder types
                // are skipped, so detached rows keep whatever shift they last had.
                for (int i = 0; i < getChildCount(); i++) {
                    ViewHolder holder = getChildViewHolder(getChildAt(i));
                    if (holder instanceof ParallaxViewHolder) {
                        ((ParallaxViewHolder) holder).animateImage();
                    }
                }
            }
        });
    }
}
