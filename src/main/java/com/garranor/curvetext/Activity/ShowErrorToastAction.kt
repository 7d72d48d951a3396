/*
 * Callable action that shows a short toast with the something_wrong string resource over the edit
 * screen.
 */
package com.garranor.curvetext.Activity

import android.widget.Toast

import com.garranor.curvetext.R

class ShowErrorToastAction(private val activity: Activity_EditImage) : () -> Unit {
    override fun invoke() {
        runShowError()
    }

    fun runShowError() {
        Toast.makeText(activity, activity.resources.getString(R.string.something_wrong), Toast.LENGTH_SHORT).show()
    }
}
