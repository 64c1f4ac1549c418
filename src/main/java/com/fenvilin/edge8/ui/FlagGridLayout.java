/*
 * Holds a fixed 5 by 3 grid of draggable flag views and recycles their bitmaps when released.
 */
package com.fenvilin.edge8.ui;

import android.content.Context;
import android.widget.RelativeLayout;

import com.common.ui.DraggableFlagView;

public class FlagGridLayout extends RelativeLayout {
    public DraggableFlagView[][] flagViews = new DraggableFlagView[5][3];

    public FlagGridLayout(Context context) {
        super(context);
    }

    public void releaseFlags() {

        try {
            for (int i = 0; i < 5; i++) {
                for (int j = 0; j < 3; j++) {
                    // A null slot throws here and the catch leaves flagViews set; after one
                    // successful call, a second call throws on the null array and is also caught.
                    flagViews[i][j].recycleBitmap();
                }
            }
            flagViews = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
