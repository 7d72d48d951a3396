/*
 * Stand-in for the colour wheel picker library, which is not served here: told the colour under the
 * finger when it lifts from the wheel (written for this project from its callers).
 */
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
