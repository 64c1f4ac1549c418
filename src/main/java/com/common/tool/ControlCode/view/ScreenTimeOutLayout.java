/*
 * A table of six timeout buttons. It inflates R.layout.hc and gives each button an index from 0 to
 * 5, which it passes to ScreenTimeoutController.setScreenTimeout. After each click it notifies an
 * optional listener. The meaning of each index belongs to the controller.
 */
package com.common.tool.ControlCode.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.common.tool.ControlCode.control.ScreenTimeoutController;
import com.common.tool.ControlCode.customui.ClickZoomTableLayout;
import com.fenvilin.love_edge8.R;

public class ScreenTimeOutLayout extends ClickZoomTableLayout implements View.OnClickListener {


    private ScreenTimeoutController timeoutController;
    private OnTimeoutSetListener finishedListener;

    public ScreenTimeOutLayout(Context context) {
        super(context);
        init(context);
    }

    public ScreenTimeOutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.hc, this);
        timeoutController = new ScreenTimeoutController(context);

        // The declaration order b1 to b6 does not match the indices; the switch in onClick decides
        // the index for each button.
        Button b1 = findViewById(R.id.a9d);
        Button b2 = findViewById(R.id.a9h);
        Button b3 = findViewById(R.id.a9e);
        Button b4 = findViewById(R.id.a9f);
        Button b5 = findViewById(R.id.a9c);
        Button b6 = findViewById(R.id.a9g);

        b1.setOnClickListener(this);
        b2.setOnClickListener(this);
        b3.setOnClickListener(this);
        b4.setOnClickListener(this);
        b5.setOnClickListener(this);
        b6.setOnClickListener(this);
    }

    /**
     * Holds a single listener, so a later call replaces the earlier one and null removes it.
     */
    public void setOnFinishedSetTimeoutListener(OnTimeoutSetListener listener) {
        finishedListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == null) return;

        // The mapping is a9d→0, a9h→1, a9e→2, a9f→3, a9c→4, a9g→5. An id outside these cases sets
        // nothing.
        switch (v.getId()) {
            case R.id.a9c:
                timeoutController.setScreenTimeout(4);
                break;
            case R.id.a9d:
                timeoutController.setScreenTimeout(0);
                break;
            case R.id.a9e:
                timeoutController.setScreenTimeout(2);
                break;
            case R.id.a9f:
                timeoutController.setScreenTimeout(3);
                break;
            case R.id.a9g:
                timeoutController.setScreenTimeout(5);
                break;
            case R.id.a9h:
                timeoutController.setScreenTimeout(1);
                break;
        }

        // The listener fires after every non-null click, including one whose id matched no case.
        if (finishedListener != null) {
            finishedListener.onTimeoutSet();
        }

    }

    public interface OnTimeoutSetListener {
        void onTimeoutSet();
    }

}
