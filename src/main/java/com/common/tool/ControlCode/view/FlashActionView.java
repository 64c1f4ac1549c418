/*
 * Torch toggle icon. At construction it uses FlashlightController on API 23 and newer, or
 * LegacyFlashlightController below that. It seeds flashOn from that controller's torchOn and
 * preloads both animations. A tap checks the CAMERA permission; if it is missing, it asks the
 * hosting EdgeActivity and stops. If permission is held and the device has a flash, it flips
 * flashOn, runs the matching on or off task, and plays the click animation. When that animation
 * ends, the icon changes to match flashOn and type.
 */
package com.common.tool.ControlCode.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.common.tool.ControlCode.control.FlashlightController;
import com.common.tool.ControlCode.control.LegacyFlashlightController;
import com.common.tool.ControlCode.customui.ImageViewClickAnimation;
import com.fenvilin.edge8.EdgeActivity;
import com.fenvilin.love_edge8.R;

public class FlashActionView extends ImageViewClickAnimation implements View.OnClickListener {
    public boolean enabled = false;
    /**
     * Icon-set selector. A value of 0 uses action_flash and action_flash_on; any other value uses
     * torch_normal and torch_select.
     */
    int type = 0;
    private Animation afterAnimation;
    private Animation clickAnimation;
    private Context context;
    /**
     * Only one of the two controllers is created, chosen by API level in initView. The branches in
     * onClick test the same level, so each uses the controller that exists.
     */
    private FlashlightController cameraFlashController;
    /**
     * Torch state as this view sees it. It is read from the controller once at construction and
     * afterwards only flipped by taps, never read back.
     */
    private boolean flashOn = false;
    private LegacyFlashlightController flashController;

    public FlashActionView(Context paramContext) {
        super(paramContext);
        initView(paramContext);
    }

    public FlashActionView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        initView(paramContext);
    }

    public FlashActionView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        initView(paramContext);
    }

    /**
     * Static accessors that the anonymous animation listener in onClick uses to read this view's
     * state.
     */
    static boolean isFlashOn(FlashActionView view) {
        return view.flashOn;
    }

    static Animation getAfterAnimation(FlashActionView view) {
        return view.afterAnimation;
    }

    private void initView(Context paramContext) {
        this.context = paramContext;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.cameraFlashController = new FlashlightController(paramContext);
            this.flashOn = this.cameraFlashController.torchOn;
        } else {
            this.flashController = new LegacyFlashlightController();
            this.flashOn = this.flashController.torchOn;
        }
        // Loaded once and reused by every tap, so each tap replaces the listener on the same two
        // Animation objects.
        this.afterAnimation = AnimationUtils.loadAnimation(this.context, R.anim.as);
        this.clickAnimation = AnimationUtils.loadAnimation(this.context, R.anim.ay);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View paramView) {
        if (paramView == null) {
            Context viewContext = paramView.getContext();
            if (viewContext != null && (viewContext instanceof EdgeActivity)) {
                ((EdgeActivity) viewContext).requestCameraPermission(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (FlashActionView.this.getOnStartActivityListener() != null) {
                                FlashActionView.this.getOnStartActivityListener().onStartActivity();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, false, true);
            }
            return;
        }
        boolean hasCameraPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // checkSelfPermission returns 0 (PERMISSION_GRANTED) when the permission is held; any
            // other value leads to the request below.
            if (this.context.checkSelfPermission("android.permission.CAMERA") != 0) {
                hasCameraPermission = false;
            }
            if (!hasCameraPermission) {
                Context viewContext = paramView.getContext();
                // Without permission the toggle is abandoned. The Runnable passed to
                // requestCameraPermission only notifies the start listener, so turning the torch
                // on takes another tap after the permission is granted.
                if (viewContext != null && (viewContext instanceof EdgeActivity)) {
                    ((EdgeActivity) viewContext).requestCameraPermission(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (FlashActionView.this.getOnStartActivityListener() != null) {
                                    FlashActionView.this.getOnStartActivityListener().onStartActivity();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, false, true);
                }
                return;
            }
        }
        // Without the camera.flash system feature, a tap changes nothing and plays no animation.
        if (Boolean.valueOf(this.context.getPackageManager().hasSystemFeature("android.hardware.camera.flash")).booleanValue()) {
            this.flashOn = !this.flashOn;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (this.flashController != null) {
                    if (this.flashOn) {
                        // On the legacy path this view sets the controller's torchOn before
                        // starting the task. On the newer path the task is started without
                        // touching torchOn here.
                        this.flashController.torchOn = true;
                        this.flashController.new OpenTorchTask().execute();
                    } else {
                        this.flashController.torchOn = false;
                        this.flashController.new ReleaseTorchTask().execute();
                    }
                }
            } else {
                if (this.cameraFlashController != null) {
                    if (this.flashOn) {
                        this.cameraFlashController.new TorchOnTask().execute();
                    } else {
                        this.cameraFlashController.new TorchOffTask().execute();
                    }
                }
            }
            // The icon changes only when the click animation ends, using flashOn at that moment.
            // For example, with type 1 and flashOn just set to true, the icon becomes torch_select
            // and the as animation then plays.
            this.clickAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation paramAnimation) {
                }

                @Override
                public void onAnimationRepeat(Animation paramAnimation) {
                }

                @Override
                public final void onAnimationEnd(Animation paramAnimation) {
                    if (FlashActionView.isFlashOn(FlashActionView.this)) {
                        if (type == 0) {
                            FlashActionView.this.setImageResource(R.drawable.action_flash_on);
                        } else {
                            FlashActionView.this.setImageResource(R.drawable.torch_select);
                        }
                    } else if (type == 0) {
                        FlashActionView.this.setImageResource(R.drawable.action_flash);
                    } else {
                        FlashActionView.this.setImageResource(R.drawable.torch_normal);
                    }
                    // The after animation gets an empty listener, so nothing further happens when
                    // it ends.
                    FlashActionView.getAfterAnimation(FlashActionView.this).setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation paramAnimation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation paramAnimation) {
                        }

                        @Override
                        public final void onAnimationEnd(Animation paramAnimation) {
                        }
                    });
                    FlashActionView.this.startAnimation(FlashActionView.getAfterAnimation(FlashActionView.this));
                }
            });
            startAnimation(this.clickAnimation);
        }
    }

    /**
     * Sets the icon at once to the off image for the chosen type, regardless of flashOn; the on
     * image appears only at the end of a tap's click animation.
     */
    public void setType(int type) {
        this.type = type;
        if (type == 0) {
            this.setImageResource(R.drawable.action_flash);
        } else {
            this.setImageResource(R.drawable.torch_normal);
        }
    }
}
