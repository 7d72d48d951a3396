package com.garranor.curvetext.customstickerview.activities

import android.view.View
import kotlinx.coroutines.CoroutineScope

internal class ShowFontPanel(
    private val activity: EditActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Throws if bind is not set yet, so run after the binding exists.
        activity.bind.rootContainerText.visibility = View.VISIBLE
    }
}
