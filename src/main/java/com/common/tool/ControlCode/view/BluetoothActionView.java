/*
 * Shows whether Bluetooth is enabled through the icon's opacity. Each constructor creates a
 * BluetoothController, and every attach to a window re-queries it. The view animates to alpha 1.0
 * when Bluetooth is on or 0.3 when it is off, over 300 ms.
 */
package com.common.tool.ControlCode.view;

import android.content.Context;
import android.util.AttributeSet;

import com.common.tool.ControlCode.control.BluetoothController;
import com.common.tool.ControlCode.customui.ImageViewClickAnimation;

public class BluetoothActionView extends ImageViewClickAnimation {
    /**
     * Set once during construction and not refreshed when the view is attached again.
     */
    public boolean available = false;
    public BluetoothController controller;

    public BluetoothActionView(Context paramContext) {
        super(paramContext);
        initController(paramContext);
    }

    public BluetoothActionView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        initController(paramContext);
    }

    public BluetoothActionView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        initController(paramContext);
    }

    /**
     * Nothing here is wrapped in try/catch, so an exception from BluetoothController propagates
     * out of the constructor.
     */
    private void initController(Context paramContext) {
        this.controller = new BluetoothController(paramContext);
        this.available = this.controller.isBluetoothEnabled();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.controller != null && this.controller.isBluetoothEnabled()) {
            animate().setDuration(300L).alpha(1.0F).start();
        } else {
            animate().setDuration(300L).alpha(0.3F).start();
        }
    }
}
