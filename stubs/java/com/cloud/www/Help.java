package com.cloud.www;

import android.view.View;

/**
 * Stands in for the water renderer's helper class, of which the edge screen only clears the
 * view it keeps.
 */
public class Help {
    public static View mView;
}
