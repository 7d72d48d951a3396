/*
 * Callback object that finishes the given EditActivity each time it is invoked.
 */
package com.garranor.curvetext.customstickerview.activities

internal class FinishActivityListener(private val activity: EditActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
