package com.garranor.curvetext.customstickerview.activities

import android.view.View
import kotlinx.coroutines.CoroutineScope

internal class ShowStickerPanel(
    private val activity: EditActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Throws if bind is not set yet; the scope argument is unused.
        activity.bind.rootContainerMain.visibility = View.VISIBLE
    }
}
