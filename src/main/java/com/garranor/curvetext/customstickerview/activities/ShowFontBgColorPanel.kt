/*
 * Suspend step that shows the text root container by setting it visible; the scope argument plays
 * no part.
 */
package com.garranor.curvetext.customstickerview.activities

import android.view.View
import kotlinx.coroutines.CoroutineScope

internal class ShowFontBgColorPanel(
    private val activity: EditActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        activity.bind.rootContainerText.visibility = View.VISIBLE
    }
}
