/*
 * Stand-in for the colour wheel picker library, which is not served here: the positive button of a
 * colour dialog, told the colour picked (allColors holds that one colour) (written for this project
 * from its callers).
 */
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int lastSelectedColor, Integer[] allColors);
}
