/*
 * Makes the image root container visible through the activity's binding when run; the passed
 * coroutine scope is ignored.
 */
package com.garranor.curvetext.customstickerview.activities

import android.view.View
import kotlinx.coroutines.CoroutineScope

internal class ShowImgOpacityPanel(
    private val activity: EditActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        activity.bind.rootContainerImage.visibility = View.VISIBLE
    }
}
