/*
 * Reuses the whole viewer and changes only where pictures come from. imageUrl takes the full-size
 * url at a position when IMAGE_UHD covers it, and otherwise the whole url from IMAGE_ARRAY.
 */
package com.common.tool.wallpaper;

import android.os.Bundle;
import android.view.View;

import com.fenvilin.love_edge8.R;

/**
 * The viewer for the media hub and the entertainment panels: IMAGE_ARRAY holds whole urls (and
 * IMAGE_UHD, when given, the full-size ones); these pictures are not kept in Favourites.
 */
public class SlideImageActivityJustForEntertainment extends SlideImageActivity {
    private String[] fullSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so it is set before the pager built there asks imageUrl for
        // any page.
        fullSize = getIntent().getStringArrayExtra("IMAGE_UHD");
        super.onCreate(savedInstanceState);
        // With the button gone, toggleFavorite is never started from this screen.
        findViewById(R.id.slide_favorite).setVisibility(View.GONE);
    }

    @Override
    protected String imageUrl(int position) {
        return fullSize != null && position < fullSize.length ? fullSize[position] : images[position];
    }
}
