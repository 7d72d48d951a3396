package com.garranor.curvetext.Activity

import model.AppSettings

class LoadImageCoroutine(private val image: Activity_EditImage) {

    /**
     * Does nothing when no current bitmap is stored in AppSettings.
     */
    fun runLoadImage() {

        AppSettings.currentBitmap?.let {
            image.updateBitmap(it)

        }
    }

}
