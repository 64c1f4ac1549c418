/*
 * Holds a compass view and a ruler view that are assigned from outside, and forwards lifecycle
 * steps to them. Pausing pauses both; stopping pauses, then releases both and clears the fields so
 * later calls skip them; resuming restarts the compass.
 */
package com.fenvilin.edge8.ui;

import android.content.Context;
import android.widget.RelativeLayout;

import com.common.ruler.RulerView;
import com.common.tools.compass.CompassView;

public class DualControllerLayout extends RelativeLayout {
    public CompassView primaryController = null;
    public RulerView secondaryController = null;

    public DualControllerLayout(Context context) {
        super(context);
    }

    public void pauseControllers() {
        try {
            if (primaryController != null) {
                primaryController.pause();
            }
            if (secondaryController != null) {
                secondaryController.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopControllers() {
        try {
            pauseControllers();

            // An exception in any step skips the remaining steps, leaving any field not yet
            // cleared still set.
            if (primaryController != null) {
                primaryController.release();
                primaryController = null;
            }
            if (secondaryController != null) {
                secondaryController.recycleImages();
                secondaryController = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resumeControllers() {
        try {
            if (primaryController != null) {
                primaryController.restart();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
