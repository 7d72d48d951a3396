/*
 * Callable action that finishes the edit screen when invoked, through runClose.
 */
package com.garranor.curvetext.Activity

class CloseActivityAction(private val activity: Activity_EditImage) : () -> Unit {
    override fun invoke() {
        runClose()
    }

    fun runClose() {
        activity.finish()
    }
}
