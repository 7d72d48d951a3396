package com.garranor.curvetext.customstickerview.activities

import android.view.View
import kotlinx.coroutines.CoroutineScope

internal class ShowImg3DPanel(
    private val activity: EditActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Throws NullPointerException if getBind() is null; the scope is unused.
        activity.getBind()!!.rootContainerImage.visibility = View.VISIBLE
    }
}
