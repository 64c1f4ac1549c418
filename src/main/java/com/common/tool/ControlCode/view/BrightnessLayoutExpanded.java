/*
 * Expanded brightness panel that inflates a layout holding a vertical seek bar, an icon and an
 * auto-brightness switch, all wired to one BrightnessController. Becoming visible pulls the
 * current brightness into the seek bar and icon. Dragging writes progress back through the
 * controller, but only when the app may write system settings; otherwise it asks the hosting
 * EdgeActivity for that permission. Attaching to a window and tapping the switch keep the switch's
 * alpha and the seek bar's enabled state in step with auto mode.
 */
package com.common.tool.ControlCode.view;

import android.view.View;

import com.common.tool.ControlCode.customui.FadeConstraintLayout;
import com.common.tool.ControlCode.customui.VerticalSeekBar;
import com.fenvilin.love_edge8.R;

public class BrightnessLayoutExpanded extends FadeConstraintLayout
        implements View.OnClickListener, VerticalSeekBar.SeekBarListener {

    public boolean enabled = false;

    private androidx.appcompat.widget.AppCompatImageView iconView;
    private androidx.appcompat.widget.AppCompatImageView switchView;
    private com.common.tool.ControlCode.customui.VerticalSeekBar seekBar;
    private android.content.Context context;

    private com.common.tool.ControlCode.control.BrightnessController brightnessController;

    /**
     * Called only from the Runnable handed to EdgeActivity.requestSettingPermission; set through
     * setOnStartPermissionBrightnessListener and may stay null.
     */
    private com.common.tool.ControlCode.view.BrightnessLayoutExpanded.BrightnessPermissionListener permissionListener;

    public interface BrightnessPermissionListener {
        void onPermissionGranted();
    }

    public BrightnessLayoutExpanded(android.content.Context context) {
        super(context);
        initAnimations(context);
    }

    public BrightnessLayoutExpanded(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        initAnimations(context);
    }

    /**
     * Runs from both constructors, so the views, the listeners and the controller are ready before
     * any callback fires, provided the inflated layout contains all three ids.
     */
    private void initAnimations(android.content.Context context) {
        this.context = context;

        // Inflate the layout
        android.view.LayoutInflater.from(context).inflate(R.layout.bm, this);

        seekBar = findViewById(R.id.a4z);
        iconView = findViewById(R.id.pd);
        switchView = findViewById(R.id.ct);

        seekBar.setOnSeekBarChangeListener(this);
        switchView.setOnClickListener(this);

        brightnessController = new com.common.tool.ControlCode.control.BrightnessController(context);
    }

    /**
     * Picks one of four icons by thresholds 0–59, 60–129, 130–179 and 180 or above; for example, a
     * value of 150 fails the first two tests and shows ic_brightness_2.
     */
    private void setIconBrightness(int value) {
        // Simple logic to change icon source
        if (value < 60) {
            iconView.setImageResource(R.drawable.ic_brightness_0);
        } else if (value < 130) {
            iconView.setImageResource(R.drawable.ic_brightness_1);
        } else if (value < 180) {
            iconView.setImageResource(R.drawable.ic_brightness_2);
        } else {
            iconView.setImageResource(R.drawable.ic_brightness);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // When auto brightness is on, the seek bar is disabled so it cannot be dragged, and the
        // switch is fully opaque. When auto is off, the seek bar is enabled and the switch is
        // dimmed to 0.3.
        if (brightnessController != null && brightnessController.isAutoBrightness()) {
            switchView.animate().setDuration(300).alpha(1.0f).start();
            seekBar.setEnabled(false);
        } else {
            switchView.animate().setDuration(300).alpha(0.3f).start();
            seekBar.setEnabled(true);
        }
    }

    @Override
    public void onClick(android.view.View v) {
        // Only the switch view with id ct is handled; clicks from any other view are ignored.
        if (v == null || v.getId() != R.id.ct)
            return;
        if (brightnessController != null) {
            // The state read before toggling drives every step. If auto was on, the seek bar is
            // enabled, auto is turned off and the switch dims. If auto was off, the seek bar is
            // disabled, auto turns on and the switch becomes opaque.
            boolean isAuto = brightnessController.isAutoBrightness();
            seekBar.setEnabled(isAuto);
            brightnessController.setAutoBrightness(!isAuto);

            if (!isAuto) {
                switchView.animate().setDuration(300).alpha(1.0f).start();
            } else {
                switchView.animate().setDuration(300).alpha(0.3f).start();
            }
        }
    }

    @Override
    public void onVisibilityChanged(android.view.View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Refreshes only on becoming VISIBLE, so a brightness change made elsewhere while the
        // panel was hidden is picked up the next time it shows.
        if (visibility == android.view.View.VISIBLE) {
            // Sync UI with controller
            int brightness = brightnessController.getBrightness();
            setIconBrightness(brightness);
            seekBar.setProgress(brightness);
        }
    }

    @Override
    public final void onStartTrackingTouch(com.common.tool.ControlCode.customui.VerticalSeekBar seekBar) {
        // Do nothing
    }

    @Override
    public final void onProgressChanged(com.common.tool.ControlCode.customui.VerticalSeekBar seekBar, int progress,
            boolean fromUser) {
        // Only the seek bar with id a4z is handled, matching the one found in initAnimations.
        if (seekBar == null || seekBar.getId() != R.id.a4z)
            return;

        // Permission Check (API 23+)
        boolean canWrite = true;
        // Settings.System.canWrite exists only from API 23, so older releases are treated as
        // having permission.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (!android.provider.Settings.System.canWrite(context)) {
                canWrite = false;
            }
        }

        // With permission, the icon is updated before the value is written; a null controller
        // means the change is dropped.
        if (canWrite) {
            if (brightnessController != null) {
                setIconBrightness(progress);
                brightnessController.setBrightness(progress);
            }
        } else {
            // Request Permission
            android.content.Context context = getContext();
            // This local context shadows the field and comes from getContext(). The request is
            // made only when that context is an EdgeActivity; in any other context the drag has no
            // effect. The Runnable calls permissionListener if one is set, and prints any
            // exception it throws.
            if (context != null && context instanceof com.fenvilin.edge8.EdgeActivity) {
                ((com.fenvilin.edge8.EdgeActivity) context).requestSettingPermission(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (permissionListener != null) {
                                permissionListener.onPermissionGranted();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, false, true);
            }
        }
    }

    @Override
    public final void onStopTrackingTouch(com.common.tool.ControlCode.customui.VerticalSeekBar seekBar) {
        // Do nothing
    }

    public void setOnStartPermissionBrightnessListener(BrightnessPermissionListener permissionListener) {
        this.permissionListener = permissionListener;
    }
}
