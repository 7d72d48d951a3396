/*
 * Shows the activity's text root container by setting it VISIBLE when invoked; the received
 * coroutine scope is not used.
 */
package com.garranor.curvetext.customstickerview.activities

import android.view.View
import kotlinx.coroutines.CoroutineScope

internal class ShowStockColorPanel(
    private val activity: EditActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        activity.bind.rootContainerText.visibility = View.VISIBLE
    }
}
