/*
 * Only holds a Context; it has no behavior of its own.
 */
package com.common.tool.ControlCode.control;

import android.content.Context;

public final class SyncController {
    public Context context;

    public SyncController(Context context2) {
        this.context = context2;
    }
}
