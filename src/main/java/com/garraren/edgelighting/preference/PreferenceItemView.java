/*
 * Builds a horizontal row in code: an icon, a weighted text column and a frame for a subclass
 * widget. It reads key, default, title, summary and icon from the layout attributes. Subclasses
 * read key and defaultValue right after super returns, so the attributes must be parsed in this
 * constructor. Every value change goes through callChangeListener, and accepted values are written
 * to the SharedPreferences held by the app's EasyController.
 */
package com.garraren.edgelighting.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.data.app.EasyController;
import com.fenvilin.love_edge8.R;

/**
 * A settings row: icon, title and summary, with the key (android:key) it is known by. A click
 * reports to its {@link OnPreferenceChangeListener}; the subclasses that hold a value save it
 * in the app's preferences under that key when the listener accepts it.
 */
public class PreferenceItemView extends LinearLayout implements View.OnClickListener {

    public interface OnPreferenceChangeListener {
        /** Returns true to take the new value, false to keep the old one. */
        boolean onPreferenceChange(PreferenceItemView preferenceView, Object newValue);
    }

    /**
     * Null when the row has no android:key; the subclasses then never read or write preferences.
     */
    protected String key;
    /**
     * Raw attribute text, which each subclass parses its own way: colour string, boolean or plain
     * text.
     */
    protected String defaultValue;
    protected ImageView iconView;
    protected TextView titleView;
    protected TextView summaryView;
    /** Holds the value widget of a subclass (switch, colour swatch). */
    protected FrameLayout widgetFrame;
    private OnPreferenceChangeListener listener;

    public PreferenceItemView(Context context) {
        this(context, null);
    }

    public PreferenceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12dp in pixels, used as padding on every side and as the gap after the icon.
        int padding = dp(12);
        setPadding(padding, padding, padding, padding);
        setClickable(true);
        setOnClickListener(this);

        iconView = new ImageView(context);
        LayoutParams iconParams = new LayoutParams(dp(28), dp(28));
        iconParams.rightMargin = padding;
        addView(iconView, iconParams);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        summaryView = new TextView(context);
        summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        summaryView.setVisibility(GONE);
        texts.addView(titleView);
        texts.addView(summaryView);
        // Width 0 with weight 1 lets the texts take all the space the icon and widget leave.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        widgetFrame = new FrameLayout(context);
        addView(widgetFrame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        if (attrs != null) {
            // The styleable entries reuse the framework's android: attribute names.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PreferenceItemView);
            key = a.getString(R.styleable.PreferenceItemView_android_key);
            defaultValue = a.getString(R.styleable.PreferenceItemView_android_defaultValue);
            CharSequence title = a.getText(R.styleable.PreferenceItemView_android_title);
            if (title != null) {
                setTitle(title);
            }
            CharSequence summary = a.getText(R.styleable.PreferenceItemView_android_summary);
            if (summary != null) {
                setSummary(summary);
            }
            int icon = a.getResourceId(R.styleable.PreferenceItemView_android_icon, 0);
            if (icon != 0) {
                setmIcon(icon);
            }
            // Releases the TypedArray; no attribute may be read from it after this.
            a.recycle();
        }
    }

    public String getKey() {
        return key;
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setSummary(CharSequence summary) {
        summaryView.setText(summary);
        // An empty or null summary hides the line, so the row shows only the title.
        summaryView.setVisibility(TextUtils.isEmpty(summary) ? GONE : VISIBLE);
    }

    public void setmIcon(int resId) {
        iconView.setImageResource(resId);
        // Clears any tint left by setIconTint.
        iconView.clearColorFilter();
    }

    /** The icon, its colours multiplied by the tint. */
    public void setIconTint(int resId, int tint) {
        iconView.setImageResource(resId);
        iconView.setColorFilter(tint, PorterDuff.Mode.MULTIPLY);
    }

    public void setOnPreferenceChangeListener(OnPreferenceChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The base row has no value to offer, so it passes null and ignores the answer.
        callChangeListener(null);
    }

    /** True when there is no listener or the listener takes the value. */
    protected boolean callChangeListener(Object newValue) {
        // Only one listener is kept; a later setOnPreferenceChangeListener replaces the earlier
        // one.
        return listener == null || listener.onPreferenceChange(this, newValue);
    }

    protected SharedPreferences getPreferences() {
        // The cast fails unless the application object is an EasyController.
        return ((EasyController) getContext().getApplicationContext()).prefs;
    }

    private int dp(int value) {
        // The cast truncates: 28dp at density 2.625 is 73.5 and becomes 73 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
