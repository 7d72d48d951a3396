package com.garranor.curvetext.customstickerview.activities

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import dialogs.LoadingDialog

internal class DismissAndApply(
    private val dialog: LoadingDialog,
    private val activity: EditActivity,
    private val savedPath: Ref.ObjectRef<String>
) : suspend (CoroutineScope) -> Unit {

    /**
     * Closes the dialog before sharing; savedPath must already hold the path from
     * CaptureCanvas.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        dialog.dismiss()
        activity.shareImage(savedPath.element)
    }
}
