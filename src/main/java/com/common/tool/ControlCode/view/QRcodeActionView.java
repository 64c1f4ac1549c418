/*
 * An image button that opens a QR scanner. A click asks the hosting EdgeActivity for permission,
 * and the grant callback starts the zxing CaptureActivity for a result with request code 66. The
 * scanner is set to full-screen scanning with shake and beep enabled, and its colours are taken
 * from R.color.a4. The view's context must be an EdgeActivity, because every call goes through
 * that cast.
 */
package com.common.tool.ControlCode.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.common.tool.ControlCode.customui.ImageViewClickAnimation;
import com.fenvilin.edge8.EdgeActivity;
import com.fenvilin.love_edge8.R;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

public class QRcodeActionView extends ImageViewClickAnimation implements View.OnClickListener {

    public QRcodeActionView(Context context) {
        super(context);

        init(context);
    }

    public QRcodeActionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public QRcodeActionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    private void init(Context context) {
        setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {

        ((EdgeActivity)getContext()).requestQRPermission(() -> {
            // Only this first callback does any work; the two that follow are empty, so those
            // outcomes leave the view idle.
            Intent intent = new Intent((EdgeActivity)getContext(), CaptureActivity.class);
            // scanner configuration
            ZxingConfig config = new ZxingConfig();
            config.setReactColor(R.color.a4);
            config.setFrameLineColor(R.color.a4);
            config.setScanLineColor(R.color.a4);
            config.setFullScreenScan(true);
            config.setShake(true);
            config.setPlayBeep(true);
            // The library reads its settings from the "zxingConfig" extra. The scan result returns
            // to the activity's onActivityResult under request code 66.
            intent.putExtra("zxingConfig", config);
            ((EdgeActivity)getContext()).startActivityForResult(intent, 66);
        },()->{

        },()->{

        },false,true);

    }

}
