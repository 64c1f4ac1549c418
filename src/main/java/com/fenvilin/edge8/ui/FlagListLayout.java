/*
 * Holds one draggable flag view per color entry plus two optional side panels, and recycles the
 * flags' bitmaps when released.
 */
package com.fenvilin.edge8.ui;

import android.content.Context;
import android.widget.RelativeLayout;

import com.common.ui.DraggableFlagView;
import com.common.AppHelper;

public class FlagListLayout extends RelativeLayout {
    /**
     * One slot for each AppHelper.colorEntries entry, sized when the layout is constructed.
     */
    public DraggableFlagView[] flags = new DraggableFlagView[AppHelper.colorEntries.length];
    public RelativeLayout leftPanel = null;
    public RelativeLayout rightPanel = null;

    public FlagListLayout(Context context) {
        super(context);
    }

    public void releaseFlags() {

        try {
            for (int i = 0; i < flags.length; i++) {
                flags[i].recycleBitmap();
            }
            // Reached only when every slot is non-null; a later call then finds flags null, throws
            // at flags.length, and the catch prints the error.
            flags = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
