package com.garranor.curvetext.customstickerview.activities

import kotlinx.coroutines.CoroutineScope
import dialogs.LoadingDialog

internal class ShowProgressDialog(
    private val activity: EditActivity,
    private val dialog: LoadingDialog
) : suspend (CoroutineScope) -> Unit {

    /**
     * Logs the save, shows the loading dialog, then applies changes; DismissAndApply dismisses it.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        activity.logSaveEvent()
        dialog.show()
        // Resets the editor using the default for the first parameter
        activity.hideEditor()
    }
}
