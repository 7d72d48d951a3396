/*
 * Suspend step that makes the image root container visible through the activity's binding; the
 * scope goes unused.
 */
package com.garranor.curvetext.customstickerview.activities

import android.view.View
import kotlinx.coroutines.CoroutineScope

internal class ShowImageHuePanel(
    private val activity: EditActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        activity.bind.rootContainerImage.visibility = View.VISIBLE
    }
}
