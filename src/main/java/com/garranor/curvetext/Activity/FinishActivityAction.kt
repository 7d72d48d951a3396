/*
 * Callable action that finishes the edit screen when invoked, through runFinish.
 */
package com.garranor.curvetext.Activity

class FinishActivityAction(private val activity: Activity_EditImage) : () -> Unit {
    override fun invoke() {
        runFinish()
    }

    fun runFinish() {
        activity.finish()
    }
}
