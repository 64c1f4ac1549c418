/*
 * A screenshot button. A click asks the hosting EdgeActivity for storage permission, then sends a
 * package-scoped screenshot broadcast and finishes the activity. All three permission callbacks
 * run the same send-and-finish code, so the request goes out through whichever one
 * requestStoragePermission invokes. Below Lollipop it only shows a toast.
 */
package com.common.tool.ControlCode.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.common.tool.ControlCode.customui.ImageViewClickAnimation;
import com.common.tool.music.utils.ToastUtils;
import com.fenvilin.edge8.EdgeActivity;

public class ScreenshotActionView extends ImageViewClickAnimation implements View.OnClickListener {

    /**
     * Blocks repeat taps. It is set on the first click and cleared only when the view is attached
     * again.
     */
    private boolean busy = false;

    public ScreenshotActionView(Context context) {
        super(context);

        init(context);
    }

    public ScreenshotActionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public ScreenshotActionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    private void init(Context context) {
        setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        busy = false;
    }

    @Override
    public void onClick(View v) {
        if (busy) return;
        // The flag is raised before the API check, so on pre-Lollipop devices later taps show no
        // further toasts.
        busy = true;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) ToastUtils.show("Screenshot support beyond Android 5.0");
        else {
            ((EdgeActivity)getContext()).requestStoragePermission(() -> {
                try {
                    // setPackage keeps the broadcast inside this app. Errors are printed and the
                    // activity may stay open.
                    Intent intent = new Intent("com.sample.controlcenter.screenshot").setPackage(getContext().getPackageName());
                    ((EdgeActivity)getContext()).sendBroadcast(intent);
                    ((EdgeActivity)getContext()).finish();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            },() -> {
                try {
                    Intent intent = new Intent("com.sample.controlcenter.screenshot").setPackage(getContext().getPackageName());
                    ((EdgeActivity)getContext()).sendBroadcast(intent);
                    ((EdgeActivity)getContext()).finish();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            },() -> {
                try {
                    Intent intent = new Intent("com.sample.controlcenter.screenshot").setPackage(getContext().getPackageName());
                    ((EdgeActivity)getContext()).sendBroadcast(intent);
                    ((EdgeActivity)getContext()).finish();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            },false,true);
        }
    }




}
