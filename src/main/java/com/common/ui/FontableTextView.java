/*
 * Shows text in the font chosen by the integer "which_font" preference, which defaults to
 * AppHelper.pendingCount. Each constructor reads that index and calls applyFont. applyFont sets
 * the typeface from TypefaceProvider, adds letter spacing from index 3 up, and fixes the height to
 * the taller of two font line heights plus 17 px. Any failure is printed and the view keeps its
 * defaults.
 */
package com.common.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.common.AppHelper;
import com.common.data.app.EasyController;
import com.common.typeface.TypefaceProvider;

public class FontableTextView extends TextView {
    private int fontIndex = 0;

    public FontableTextView(Context context) {
        super(context);

        try {
            fontIndex = EasyController.getInstance().prefs.getInt("which_font",
                    AppHelper.pendingCount);
            applyFont();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isFocused() {
        return true;
    }

    private int measureTextHeight(float textSize) {
        Paint p = new Paint();
        p.setTextSize(textSize);
        return measurePaintHeight(p);
    }

    /**
     * getFontMetricsInt(null) returns the font's recommended line spacing in pixels.
     */
    private int measurePaintHeight(Paint paint) {
        return paint.getFontMetricsInt(null);
    }

    public FontableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        try {
            fontIndex = EasyController.getInstance().prefs.getInt("which_font",
                    AppHelper.pendingCount);
            applyFont();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyFont() {
        try {
            Typeface typeface = TypefaceProvider.getTypeface(getContext(), fontIndex);
            if (typeface != null) {
                setTypeface(typeface);
            }
            // The unbraced if guards only the inner try, so letter spacing is skipped below index
            // 3 and below API 21.
            if(fontIndex >=3)
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    setLetterSpacing(0.05f);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The first height comes from a default-typeface Paint at the same size, and the
            // larger height wins; e.g. 40 and 44 give 44 + 17 = 61 px.
            int measuredHeight1 = measureTextHeight(this.getTextSize());
            int measuredHeight2 = measurePaintHeight(getPaint());
            int measuredHeight = measuredHeight1;
            if (measuredHeight2 >= measuredHeight1) {
                measuredHeight = measuredHeight2;
            }
            measuredHeight += 17;
            setHeight(measuredHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public FontableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            fontIndex = EasyController.getInstance().prefs.getInt("which_font",
                    AppHelper.pendingCount);
            applyFont();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
