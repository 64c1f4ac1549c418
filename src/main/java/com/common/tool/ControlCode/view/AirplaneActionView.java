/*
 * Shows whether airplane mode is on through the icon's opacity. Every constructor builds an
 * AirplaneController and takes a first reading. Each time the view is attached to a window, it
 * asks the controller again and fades to alpha 1.0 when the mode is on or 0.3 otherwise, over 300
 * ms.
 */
package com.common.tool.ControlCode.view;

import android.content.Context;
import android.util.AttributeSet;

import com.common.tool.ControlCode.control.AirplaneController;
import com.common.tool.ControlCode.customui.ImageViewClickAnimation;

public class AirplaneActionView extends ImageViewClickAnimation {
    /**
     * Reading taken once at construction; onAttachedToWindow does not use it and queries the
     * controller afresh.
     */
    public boolean available = false;
    public AirplaneController controller;

    public AirplaneActionView(Context paramContext) {
        super(paramContext);
        initController(paramContext);
    }

    public AirplaneActionView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        initController(paramContext);
    }

    public AirplaneActionView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        initController(paramContext);
    }

    /**
     * Any exception is printed and dropped so construction still completes. available then stays
     * false, and controller stays null only if the AirplaneController constructor itself threw.
     */
    private void initController(Context paramContext) {
        try {
            this.controller = new AirplaneController(paramContext);
            this.available = this.controller.isAirplaneModeOn();
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // A null controller takes the dimmed branch, the same as airplane mode being off.
            if (this.controller != null && this.controller.isAirplaneModeOn()) {
                animate().setDuration(300L).alpha(1.0F).start();
            } else {
                animate().setDuration(300L).alpha(0.3F).start();
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }
}
