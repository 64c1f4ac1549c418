// Stand-in for QuadFlask colorpicker (com.flask.colorpicker), not served by Maven Central:
// the positive button's listener, given the wheel's selected colour.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
