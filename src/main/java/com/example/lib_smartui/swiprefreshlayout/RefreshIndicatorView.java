/*
 * A progress bar set to indeterminate on creation, so it spins without any progress value.
 */
package com.example.lib_smartui.swiprefreshlayout;

import android.content.Context;
import android.widget.ProgressBar;

/** The spinning indicator shown above (refresh) or below (load more) a WavelySwipRefreshLayout. */
public class RefreshIndicatorView extends ProgressBar {

    public RefreshIndicatorView(Context context) {
        super(context);
        setIndeterminate(true);
    }
}
