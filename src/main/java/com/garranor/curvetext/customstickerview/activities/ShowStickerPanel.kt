package com.garranor.curvetext.customstickerview.activities

import android.view.View
import kotlinx.coroutines.CoroutineScope

internal class ShowStickerPanel(
    private val activity: EditActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Throws NullPointerException if getBind() is null; the scope argument is unused.
        activity.getBind()!!.rootContainerMain.visibility = View.VISIBLE
    }
}
