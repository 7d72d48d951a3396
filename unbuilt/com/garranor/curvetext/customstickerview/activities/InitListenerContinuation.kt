/*
 * Suspend extension on EditActivity, so it must run inside a coroutine, and each dispatcher block
 * finishes before the next starts. The saved file path is written into the caller's Ref holder, so
 * the caller can read it after this returns.
 */
package com.garranor.curvetext.customstickerview.activities

import com.garranor.curvetext.R
import dialogs.LoadingDialog
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Shows the progress dialog, saves the image on the IO dispatcher, then updates the preview on the main thread.
internal suspend fun EditActivity.initListenerContinuation(
    loadingDialog: LoadingDialog,
    outPath: Ref.ObjectRef<String?>
) {
    withContext(Dispatchers.Main) {
        loadingDialog.show(supportFragmentManager, "Please Wait...")
        loadingDialog.setAnimation(R.raw.main)
        loadingDialog.setTitle("Save Image")
        loadingDialog.setMessage("configurate your image...")
    }
    withContext(Dispatchers.IO) {
        outPath.element = this@initListenerContinuation.saveImageInLocal(save(), AppConstant.SAVE_PATH_FOLDER)
    }
    withContext(Dispatchers.Main) {
        // Dismissing while allowing state loss stops this from throwing if the activity state has
        // already been saved.
        loadingDialog.dismissAllowingStateLoss()
        signStaticImage = binding.imgSign.getBitmapFromView()
        signStaticImage = ActivityImageProcessor.drawWatermark(outPath.element, signStaticImage)
    }
}
