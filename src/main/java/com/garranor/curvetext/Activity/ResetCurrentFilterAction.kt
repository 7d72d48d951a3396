/*
 * Callable action that reapplies, on the edit screen, the font at the shared fontIndex setting.
 */
package com.garranor.curvetext.Activity

import settings.AppSettings

class ResetCurrentFilterAction(private val activity: Activity_EditImage) : () -> Unit {
    override fun invoke() {
        runReset()
    }

    fun runReset() {
        activity.applyFontAt(AppSettings.fontIndex)
    }
}
