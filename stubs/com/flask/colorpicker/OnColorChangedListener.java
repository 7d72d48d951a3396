/*
 * Stand-in for the colour wheel picker library, which is not served here: told each colour the
 * finger passes over on the wheel (written for this project from its callers).
 */
package com.flask.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int selectedColor);
}
