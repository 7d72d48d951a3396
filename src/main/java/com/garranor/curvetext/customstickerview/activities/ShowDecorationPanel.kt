/*
 * Suspend step that makes the activity's main root container visible; the coroutine scope it
 * receives is not used.
 */
package com.garranor.curvetext.customstickerview.activities

import android.view.View
import kotlinx.coroutines.CoroutineScope

internal class ShowDecorationPanel(
    private val activity: EditActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        activity.bind.rootContainerMain.visibility = View.VISIBLE
    }
}
