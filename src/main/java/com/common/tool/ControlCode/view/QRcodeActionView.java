package com.common.tool.ControlCode.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.common.tool.ControlCode.customui.ImageViewClickAnimation;
import com.fenvilin.edge8.EdgeActivity;
import com.fenvilin.love_edge8.R;
import com.yzq.zxinglibrary.a.a;
import com.yzq.zxinglibrary.android.CaptureActivity;

/**
 * Button that opens the QR scanner once the permission request in EdgeActivity succeeds. The
 * hosting context must be an EdgeActivity, or the casts throw ClassCastException.
 */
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
            Intent intent = new Intent((EdgeActivity)getContext(), CaptureActivity.class);
            // scanner configuration
            a config = new a();
            config.b(R.color.a4);
            config.a(R.color.a4);
            config.c(R.color.a4);
            config.c(true);
            config.b(true);
            config.a(true);
            // The scanner reads its configuration from this extra key.
            intent.putExtra("zxingConfig", config);
            ((EdgeActivity)getContext()).startActivityForResult(intent, 66);
        },()->{

        },()->{

        },false,true);

    }

}
