/*
 * Builds a strobe panel: a button arms or disarms blinking, and a vertical seek bar sets the blink
 * speed. Arming fades the controls to full opacity and starts an endlessly reversing alpha
 * animation on the icon, and that animation's listener switches the torch. From Android M on it
 * uses FlashlightController.setTorch; below M it uses LegacyFlashlightController.setFlash, which
 * also receives the hidden flag. Hiding or detaching the view disarms the strobe and cancels the
 * animation, so the torch does not keep blinking off screen.
 */
package com.common.tool.ControlCode.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.common.tool.ControlCode.control.FlashlightController;
import com.common.tool.ControlCode.control.LegacyFlashlightController;
import com.common.tool.ControlCode.customui.FadeConstraintLayout;
import com.common.tool.ControlCode.customui.ImageViewClickAnimation;
import com.common.tool.ControlCode.customui.VerticalSeekBar;
import com.fenvilin.love_edge8.R;

public class FlashLayoutExpanded extends FadeConstraintLayout implements View.OnClickListener, VerticalSeekBar.SeekBarListener {
    private String tag2 = "FlashLayoutExpanded";
    /**
     * Whether the strobe is armed. The button toggles it, a finished slider drag sets it, and
     * hiding or detaching clears it.
     */
    private boolean checked = false;

    private FlashlightController flashController;
    private LegacyFlashlightController legacyController;

    /**
     * Current torch phase, seeded from the controller's torchOn and flipped on every animation
     * repeat.
     */
    private boolean flashOn = false;

    private ImageViewClickAnimation flashIcon;
    private ImageViewClickAnimation flashButton;
    private VerticalSeekBar seekBar;
    private Animation blinkAnimation;

    /**
     * True from the armed start of the blink until it is cancelled; onVisibilityChanged reads it
     * to decide whether to switch the torch off on M and later.
     */
    private boolean animating = false;
    /**
     * Set only on the pre-M path and passed as the second argument of every legacy setFlash call
     * made while blinking.
     */
    private boolean hidden = false;

    public FlashLayoutExpanded(Context context) {
        super(context);
        initAnimations(context);
    }

    public FlashLayoutExpanded(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations(context);
    }

    public FlashLayoutExpanded(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimations(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Disarm and cancel the blink, then also force the legacy flash off, because the view is
        // leaving the window.
        checked = false;
        setControlsVisible(checked, true);
        if (legacyController != null) {
            legacyController.setFlash(false, true);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Becoming invisible or gone: on M and later the torch is switched off only if a blink was
        // running, below M the hidden flag is raised, and in both cases the strobe is disarmed.
        if (visibility != View.VISIBLE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (flashController != null) {
                    if (animating) flashController.setTorch(false);
                }
            } else { // legacy controller
                hidden = true;
            }
            checked = false;
            setControlsVisible(checked, true);
        } else {
            hidden = false;
        }
    }




    /**
     * Inflates the layout first, because the findViewById calls below need the inflated children,
     * then picks the controller by API level and wires the listeners.
     */
    private void initAnimations(Context context) {

        LayoutInflater.from(context).inflate(R.layout.dg, this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flashController = new FlashlightController(context);
            flashOn = flashController.torchOn;
        } else {
            legacyController = new LegacyFlashlightController();
            flashOn = legacyController.torchOn;
        }

        flashIcon = findViewById(R.id.pe);
        flashButton = findViewById(R.id.mv);
        seekBar = findViewById(R.id.a50);

        // With animated false this only dims the controls to 0.3; it runs before blinkAnimation is
        // created, so it must not touch the animation.
        setControlsVisible(checked, false);

        flashButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);

        // Each pass goes from transparent to opaque in 200 ms and then reverses, without end.
        // Every pass boundary fires onAnimationRepeat, so the torch changes state once per
        // duration, here every 200 ms.
        blinkAnimation = new AlphaAnimation(0.0f, 1.0f);
        blinkAnimation.setDuration(200);
        blinkAnimation.setRepeatMode(Animation.REVERSE);
        blinkAnimation.setRepeatCount(Animation.INFINITE);

        blinkAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Turning the torch on as the blink starts makes the first phase lit.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // legacy controller

                    if (legacyController != null) {
                        legacyController.setFlash(true, hidden);
                    }

                } else { // flash controller
                    if (flashController != null) {
                        flashController.setTorch(true);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Fired when a started blink is cancelled, so disarming always leaves the torch
                // off.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // legacy controller

                    if (legacyController != null) {
                        legacyController.setFlash(false, false);
                    }

                } else { // flash controller
                    if (flashController != null) {
                        flashController.setTorch(false);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // each repeat toggles the torch, which makes it blink
                flashOn = !flashOn;
                // Apply the flipped phase through whichever controller this API level created.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // legacy controller

                    if (legacyController != null) {
                        legacyController.setFlash(flashOn, hidden);
                    }

                } else { // flash controller
                    if (flashController != null) {
                        flashController.setTorch(flashOn);
                    }

                }
            }
        });
    }

    /**
     * Fades all three controls to full or 0.3 opacity over 300 ms. Only when animated is true does
     * it also start or cancel the blink and update animating. If any of the three views is missing
     * from the layout, the whole call does nothing.
     */
    private void setControlsVisible(boolean enabled, boolean animated) {
        if (flashIcon != null && seekBar != null && flashButton != null) {
            if (!enabled) {
                flashIcon.animate().setDuration(300).alpha(0.3f).start();
                seekBar.animate().setDuration(300).alpha(0.3f).start();
                flashButton.animate().setDuration(300).alpha(0.3f).start();

                if (animated) {
                    animating = false;
                    blinkAnimation.cancel();
                }
            } else {
                flashIcon.animate().setDuration(300).alpha(1f).start();
                seekBar.animate().setDuration(300).alpha(1f).start();
                flashButton.animate().setDuration(300).alpha(1f).start();

                if (animated) {
                    animating = true;
                    flashIcon.startAnimation(blinkAnimation);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) return;

        // Only the flash button toggles the armed state; any other view that routes clicks here is
        // ignored.
        if (view.getId() == R.id.mv) {
            checked = !checked;
            setControlsVisible(checked, true);
        }

    }

    @Override
    public final void onProgressChanged(VerticalSeekBar slider, int progress, boolean fromUser) {
        if (slider == null) return;

        // check ID
        if (slider.getId() == R.id.a50) {
            if (blinkAnimation != null) {
                // The raw progress value becomes the pass length in milliseconds. For example, a
                // progress of 500 makes each on or off phase last 500 ms.
                blinkAnimation.setDuration(progress); // blink speed
            }
        }


    }

    @Override
    public final void onStartTrackingTouch(VerticalSeekBar seekBar) {}

    @Override
    public final void onStopTrackingTouch(VerticalSeekBar seekBar) {
        // Letting go of the slider arms the strobe if it was off, so adjusting the speed also
        // starts the blinking.
        if (!checked) {
            checked = true;
            setControlsVisible(checked, true);
        }
    }




}
