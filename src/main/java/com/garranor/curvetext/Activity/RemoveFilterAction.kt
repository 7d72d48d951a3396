/*
 * Callable action that passes its stored index to the edit screen's selectFilter when invoked.
 */
package com.garranor.curvetext.Activity

class RemoveFilterAction(private val activity: Activity_EditImage, private val index: Int) : () -> Unit {
    override fun invoke() {
        runRemove()
    }

    fun runRemove() {
        activity.selectFilter(index)
    }
}
