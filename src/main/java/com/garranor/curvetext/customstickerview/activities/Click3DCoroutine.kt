package com.garranor.curvetext.customstickerview.activities

import android.view.View

/**
 * Makes the text container visible, the same as clickColorTextCoroutine does.
 */
fun EditActivity.click3DCoroutine() {
    bind!!.rootContainerText.visibility = View.VISIBLE
}
