/*
 * Shows and hides three system overlay windows through one WindowManager: an animated edge frame,
 * a rounded-corner view and an image frame view. The manager is a lazily created process-wide
 * singleton. All three windows use one shared LayoutParams: full width, the cached screen height,
 * not focusable and not touchable. Each view has a shown flag, so repeated show or hide calls do
 * nothing. The edge view is rebuilt on every show and removed after one animation duration. The
 * other two views are built once and restyled from EdgeSettings before being shown or hidden.
 */
package com.garraren.edgelighting;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.WindowManager;

import com.common.data.app.EasyController;
import com.common.ui.ImageFrameView;
import com.example.lib_smartui.customui.RoundedCornerView;

/**
 * 灯效管理器
 */
public class EdgeOverlayManager {
    /**
     * Holds the context from the first getInstance call; contexts passed by later callers are
     * ignored.
     */
    private Context context;
    private WindowManager windowManager;
    private Handler handler;
    private EdgeLightView edgeView;
    private RoundedCornerView foreheadView;
    private WindowManager.LayoutParams layoutParams;
    private SharedPreferences preferences;
    private boolean isEdgeShown = false;
    private int screenHeight = 0;
    private boolean isForeheadShown = false;
    private static volatile EdgeOverlayManager instance;

    private EdgeOverlayManager(Context context) {
        this.context = context;
        windowManager = (WindowManager) this.context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        preferences = ((EasyController) this.context.getApplicationContext()).prefs;
        layoutParams = new WindowManager.LayoutParams();
        // The no-argument Handler binds to the creating thread's Looper. The first getInstance
        // call must therefore come from a thread that has one, and the auto-hide runs on that
        // thread.
        handler=new Handler();
        // On API 26 and later the overlay type is set through the constructor; older levels assign
        // a type to the default params. The flags added below are OR'd onto either one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT
                    , WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Reads or computes the cached height, so the application object's preferences must
        // already be set.
        layoutParams.height = getScreenHeight();
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        // Together with not-focusable, this sends touches and keys to the windows beneath the
        // overlays.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        foreheadView = new RoundedCornerView(this.context.getApplicationContext());
        bottomView = new ImageFrameView(this.context.getApplicationContext());
    }

    public static EdgeOverlayManager getInstance(Context context) {
        if (instance == null) {
            synchronized (EdgeOverlayManager.class) {
                // The second check under the lock stops two threads from both constructing an
                // instance. The volatile field makes the finished object visible to the unlocked
                // first check.
                if (instance == null) {
                    instance = new EdgeOverlayManager(context);
                }
            }
        }
        return instance;
    }

    private int getNavigationBarHeight() {
        boolean hasNavigationBar = false;
        // Returns 0 when the framework lacks this flag or reports the navigation bar as not shown.
        int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = context.getResources().getBoolean(id);
        }
        int height = 0;
        if (hasNavigationBar) {
            int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            height = context.getResources().getDimensionPixelSize(resourceId);
        }
        return height;
    }

    public static void wakeScreen() {
        try {
            Context ctx = EasyController.getInstance();
            PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
            boolean screenOn = pm.isScreenOn();
            if (!screenOn) {
                // Runs only when the screen is off. The wake-up flag turns the screen on as the
                // lock is acquired, and the lock is released at once rather than held for the
                // second. Failures are only printed.
                PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP |
                        PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
                wl.acquire(1000);
                wl.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getScreenHeight() {
        // A positive stored height is returned as is. Otherwise the display height plus the
        // navigation bar is used, e.g. 2340 + 126 = 2466, and committed synchronously for later
        // calls.
        screenHeight = preferences.getInt("key_screen_height", 0);
        if (screenHeight <= 0) {
            screenHeight = context.getResources().getDisplayMetrics().heightPixels;
            screenHeight += getNavigationBarHeight();
            preferences.edit().putInt("key_screen_height", screenHeight).commit();
        }
        return screenHeight;
    }

    public void hideEdge() {
        try {
            if (isEdgeShown) {
                // The flag is cleared before removal, so a failed removeView still leaves the view
                // counted as hidden.
                isEdgeShown = false;
                windowManager.removeView(edgeView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void hideForehead() {
        try {
            if (isForeheadShown) {
                isForeheadShown = false;
                windowManager.removeView(foreheadView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private ImageFrameView bottomView;
    private boolean isBottomShown = false;
    public void hideBottom() {
        try {
            if (isBottomShown) {
                isBottomShown = false;
                windowManager.removeView(bottomView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void refreshForeheadStyle() {
        try {
            foreheadView.setColor(EdgeSettings.color);
            foreheadView.setCornerRadius(EdgeSettings.cornerRadiusPx);
            // Corner flags are passed in the order top-left, top-right, bottom-left, bottom-right.
            // Full rounding is set only when all four are true.
            foreheadView.setRoundedCorner(
                    new boolean[]{EdgeSettings.topLeftRounded
                            , EdgeSettings.topRightRounded
                            , EdgeSettings.bottomLeftRounded
                            , EdgeSettings.bottomRightRounded
                    });
            foreheadView.setFullRoundedCorner(EdgeSettings.topLeftRounded
                    && EdgeSettings.topRightRounded
                    && EdgeSettings.bottomLeftRounded
                    && EdgeSettings.bottomRightRounded);
            if (EdgeSettings.foreheadEnabled) {
                showForehead();
            } else {
                hideForehead();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void showEdge() {
        try {
            if (EdgeSettings.edgeEnabled) {
                if (!isEdgeShown) {
                    // A new view re-reads the preferences each time. Its constructor sets
                    // EdgeSettings.animDuration before the delayed hide below reads it, so the
                    // frame is removed after one animation cycle.
                    edgeView = new EdgeLightView(context.getApplicationContext());
                    windowManager.addView(edgeView, layoutParams);
                    isEdgeShown = true;
                    if (EdgeSettings.autoWakeScreen) {
                        wakeScreen();
                    }
                    // 自动隐藏
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideEdge();
                        }
                    },EdgeSettings.animDuration);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Lights the edge for a new notification, with the settings stored at this moment.
     */
    public void refresh() {
        showEdge();
    }

    /**
     * Takes the edge light and the notch image off the screen and drops a pending auto-hide.
     */
    public void release() {
        // Dropping every pending callback first keeps a queued auto-hide from running after this.
        handler.removeCallbacksAndMessages(null);
        hideEdge();
        hideBottom();
    }

    /**
     * 显示前面
     */
    public void showForehead() {
        try {
            if (!isForeheadShown) {
                // The same LayoutParams object is used for all three overlays.
                windowManager.addView(foreheadView, layoutParams);
                isForeheadShown = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void showBottom() {
        try {
            if (!isBottomShown) {
                windowManager.addView(bottomView, layoutParams);
                isBottomShown = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void refreshBottomStyle() {
        try {
            // Style is applied whether or not the view is shown; bottomEnabled then decides
            // whether it is added or removed.
            bottomView.setColor(EdgeSettings.bottomColor);
            bottomView.setImageId(EdgeSettings.bottomImageId);
            if (EdgeSettings.bottomEnabled) {
                showBottom();
            } else {
                hideBottom();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
