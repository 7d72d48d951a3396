/*
 * Passes the shared cropped image, if any, to the edit screen's setupImage; otherwise does
 * nothing.
 */
package com.garranor.curvetext.Activity

import settings.AppSettings

class LoadImageCoroutine(private val image: Activity_EditImage) {

    fun runLoadImage() {

        AppSettings.croppedImage?.let {
            image.setupImage(it)

        }
    }

}
