/*
 * Sets the activity's image root container visible when invoked as a coroutine step; the scope is
 * not used.
 */
package com.garranor.curvetext.customstickerview.activities

import android.view.View
import kotlinx.coroutines.CoroutineScope

internal class ShowImgFlipPanel(
    private val activity: EditActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        activity.bind.rootContainerImage.visibility = View.VISIBLE
    }
}
