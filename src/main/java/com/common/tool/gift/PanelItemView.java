/*
 * A panel slot that inflates its own layout and implements Focusable with a dim overlay: a focused
 * slot hides the overlay and an unfocused one shows it. LuckyMonkeyPanelView calls setFocus at
 * each spin step.
 */
package com.common.tool.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.fenvilin.love_edge8.R;

public class PanelItemView extends FrameLayout implements Focusable{

    private View dimView;

    public PanelItemView(Context context) {
        this(context, null);
    }

    public PanelItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanelItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            inflate(context, R.layout.i1, this);
            dimView = findViewById(R.id.zr);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void setFocus(boolean isFocused) {
        try {
            // If the overlay id is missing, dimView stays null and focus changes are ignored.
            // INVISIBLE rather than GONE keeps the overlay's layout space.
            if (dimView != null) {
                // Should show dimView when it's not focused
                dimView.setVisibility(isFocused ? INVISIBLE : VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
