// Stand-in for QuadFlask colorpicker (com.flask.colorpicker), not served by Maven Central:
// the listener the colour wheel calls with each colour the user touches.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
