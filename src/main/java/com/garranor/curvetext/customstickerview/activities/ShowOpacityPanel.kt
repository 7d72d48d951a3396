/*
 * Suspend step that sets the text root container visible via the activity's binding; the scope
 * argument is unused.
 */
package com.garranor.curvetext.customstickerview.activities

import android.view.View
import kotlinx.coroutines.CoroutineScope

internal class ShowOpacityPanel(
    private val activity: EditActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        activity.bind.rootContainerText.visibility = View.VISIBLE
    }
}
