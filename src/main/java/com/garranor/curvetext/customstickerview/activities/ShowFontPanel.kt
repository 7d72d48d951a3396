package com.garranor.curvetext.customstickerview.activities

import android.view.View
import kotlinx.coroutines.CoroutineScope

internal class ShowFontPanel(
    private val activity: EditActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Throws if getBind() returns null, so run after the binding exists.
        activity.getBind()!!.rootContainerText.visibility = View.VISIBLE
    }
}
