package com.garranor.curvetext.customstickerview.activities

import kotlinx.coroutines.CoroutineScope
import n3.LoadingDialog

internal class ShowProgressDialog(
    private val activity: EditActivity,
    private val dialog: LoadingDialog
) : suspend (CoroutineScope) -> Unit {

    /**
     * Logs the save, shows the loading dialog, then applies changes; DismissAndApply dismisses it.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        EditActivity.logSaveEventFrom(activity)
        dialog.show()
        // Applies pending changes using the default for the first parameter
        EditActivity.applyChanges(activity, null, 1, null)
    }
}
