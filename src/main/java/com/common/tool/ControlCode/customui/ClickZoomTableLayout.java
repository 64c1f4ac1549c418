/*
 * A TableLayout that grows while pressed and returns to normal size on release or cancel. When it
 * is inflated from XML, the grow factor comes from the ClickZoomAnimation attribute set.
 */
package com.common.tool.ControlCode.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TableLayout;

import com.smart.edge_screen_song.R;

/**
 * 可放大的 TableLayout
 */
public class ClickZoomTableLayout extends TableLayout {

    /**
     * Used as is by the code-only constructor. The XML constructor overwrites it, with 1.1 as the
     * fallback when the attribute is absent.
     */
    private float zoomScale = 1.1f; // 默认放大倍数

    public ClickZoomTableLayout(Context context) {
        super(context);
    }

    public ClickZoomTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ClickZoomAnimation);
        // Reads index 0 of the ClickZoomAnimation styleable.
        zoomScale = ta.getFloat(0, 1.1f);
        ta.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event != null) event.getAction();
        if (event != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Each animation runs for 150 ms. A new animate() call replaces the running
                    // scale animation, so a quick release shrinks back from wherever the grow had
                    // reached.
                    animate().scaleX(zoomScale).scaleY(zoomScale).setDuration(150);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    animate().scaleX(1.0f).scaleY(1.0f).setDuration(150);
                    break;
            }
        }
        // The animation has no effect on the return value; whether later events of the touch
        // arrive depends only on TableLayout's own handling.
        return super.onTouchEvent(event);
    }
}
