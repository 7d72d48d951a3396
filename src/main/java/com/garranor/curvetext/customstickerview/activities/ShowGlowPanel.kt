/*
 * Shows the text root container by setting its visibility to VISIBLE, ignoring the coroutine scope
 * it is handed.
 */
package com.garranor.curvetext.customstickerview.activities

import android.view.View
import kotlinx.coroutines.CoroutineScope

internal class ShowGlowPanel(
    private val activity: EditActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        activity.bind.rootContainerText.visibility = View.VISIBLE
    }
}
