/*
 * Screen-recording toggle driven by the static ScreenRecorderActivity.recordingState. When the
 * state is zero, a click requests permission, then sends a broadcast scoped to this package that
 * starts recording and finishes the hosting EdgeActivity. When the state is non-zero, a click
 * broadcasts the library's STOP action and returns the icon to idle. Attaching the view shows a
 * red, pulsing icon while a recording runs.
 */
package com.common.tool.ControlCode.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.common.tool.ControlCode.customui.ImageViewClickAnimation;
import com.common.tool.music.utils.ToastUtils;
import com.example.lib_screenrecorder.screenrecorder.ScreenRecorderActivity;
import com.fenvilin.edge8.EdgeActivity;
import com.fenvilin.love_edge8.R;

public class RecordActionView extends ImageViewClickAnimation implements View.OnClickListener {

    public RecordActionView(Context context) {
        super(context);

        init(context);
    }

    public RecordActionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public RecordActionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    private void init(Context context) {
        setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        // The icon is chosen only at attach time, so a change in recordingState while the view is
        // attached is not reflected until the next attach or click.
        super.onAttachedToWindow();


        // 0 means no recording is running
        if (ScreenRecorderActivity.recordingState == 0) {
            setImageResource(R.drawable.action_record);
        } else {
            setImageResource(R.drawable.action_record_red);
            // Pulses from opaque down to 10% alpha and back over 688 ms per pass, eased, forever,
            // until clearAnimation.
            Animation mAnimation = new AlphaAnimation(1, 0.1f);
            mAnimation.setDuration(688);
            mAnimation.setRepeatMode(Animation.REVERSE);
            mAnimation.setRepeatCount(Animation.INFINITE);
            mAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            startAnimation(mAnimation);
        }
    }

    @Override
    public void onClick(View v) {

        if (ScreenRecorderActivity.recordingState == 0) {
            // Below Lollipop no recording is attempted; only a toast is shown.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                ToastUtils.show("Screenshot support beyond Android 5.0");
            } else {
                ((EdgeActivity)getContext()).requestRecordScreenPermission(() -> {
                    try {
                        // setPackage limits delivery to receivers inside this app. Any failure
                        // while sending or finishing is only printed.
                        Intent intent = new Intent("com.sample.controlcenter.screenrecorder").setPackage(getContext().getPackageName());
                        ((EdgeActivity)getContext()).sendBroadcast(intent);
                        ((EdgeActivity)getContext()).finish();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                },()->{

                },()->{

                },false,true);
            }
        } else {
            // The icon and pulse are reset right away, without waiting for recordingState to
            // change.
            Intent intent = new Intent("com.example.lib_screenrecorder.screenrecorder.action.STOP").setPackage(getContext().getPackageName());
            ((EdgeActivity)getContext()).sendBroadcast(intent);
            setImageResource(R.drawable.action_record);
            clearAnimation();
        }
    }




}
