/*
 * Holds one colour int, seeded from the XML default, then from the stored value, and mirrored on a
 * swatch. A click builds a dialog with a preview and four 0 to 255 sliders in alpha, red, green,
 * blue order. Every slider move repaints the preview, and OK passes the slider colour through the
 * listener before it is kept and committed.
 */
package com.garraren.edgelighting.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * A settings row holding a colour, shown as a swatch. A click opens a dialog of channel sliders
 * (alpha too when {@link #setShowAlpha} is on); the chosen colour is offered to the listener and,
 * when taken, saved as an int under the row's key.
 */
public class ColorPickerPreferenceView extends PreferenceItemView {

    private final View swatch;
    private int color = Color.WHITE;
    private boolean showAlpha;

    public ColorPickerPreferenceView(Context context) {
        this(context, null);
    }

    public ColorPickerPreferenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 28dp converted to pixels and truncated, e.g. 42px at a density of 1.5.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources().getDisplayMetrics());
        swatch = new View(context);
        widgetFrame.addView(swatch, size, size);
        if (defaultValue != null) {
            // parseColor reads forms such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException on text it cannot read.
            color = Color.parseColor(defaultValue);
        }
        // Layout previews skip the preferences, which need the running app's EasyController.
        if (key != null && !isInEditMode()) {
            color = getPreferences().getInt(key, color);
        }
        swatch.setBackgroundColor(color);
    }

    public void setShowAlpha(boolean showAlpha) {
        this.showAlpha = showAlpha;
    }

    public int getColor() {
        return color;
    }

    @Override
    public void onClick(View v) {
        final LinearLayout sliders = new LinearLayout(getContext());
        sliders.setOrientation(LinearLayout.VERTICAL);
        final View preview = new View(getContext());
        preview.setBackgroundColor(color);
        // The preview takes the swatch's height but the dialog's full width.
        sliders.addView(preview, LinearLayout.LayoutParams.MATCH_PARENT, swatch.getLayoutParams().height);
        final SeekBar[] channels = new SeekBar[4];
        int[] values = {Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color)};
        SeekBar.OnSeekBarChangeListener update = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                preview.setBackgroundColor(colorOf(channels));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        for (int i = 0; i < channels.length; i++) {
            channels[i] = new SeekBar(getContext());
            channels[i].setMax(255);
            // With alpha hidden, the alpha slider still exists but is pinned at 255, so the result
            // is opaque. A stored 0x80FF0000 opens as red, green, blue 255, 0, 0, and OK yields
            // 0xFFFF0000.
            channels[i].setProgress(i == 0 && !showAlpha ? 255 : values[i]);
            // The listener is attached after setProgress, so setting the first progress values
            // never calls colorOf while later slots of channels are still null.
            channels[i].setOnSeekBarChangeListener(update);
            if (i > 0 || showAlpha) {
                sliders.addView(channels[i]);
            }
        }
        new AlertDialog.Builder(getContext())
                .setTitle(titleView.getText())
                .setView(sliders)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> setColorFromUser(colorOf(channels)))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static int colorOf(SeekBar[] channels) {
        return Color.argb(channels[0].getProgress(), channels[1].getProgress(), channels[2].getProgress(), channels[3].getProgress());
    }

    private void setColorFromUser(int newColor) {
        // A refused colour leaves the field, swatch and stored value untouched; cancelling the
        // dialog never reaches here.
        if (callChangeListener(newColor)) {
            color = newColor;
            swatch.setBackgroundColor(newColor);
            if (key != null) {
                getPreferences().edit().putInt(key, newColor).commit();
            }
        }
    }
}
