/*
 * Shared state for ruler views: the application and display contexts, and an inch flag that starts
 * false.
 */
package com.common.ruler;

import android.content.Context;

public abstract class RulerBase {
    protected Context displayContext;
    protected Context appContext;
    protected boolean inchMode = false;

    public RulerBase(Context app_context, Context dis_context) {
        appContext = app_context;

        displayContext = dis_context;

        inchMode = false;
    }
}
