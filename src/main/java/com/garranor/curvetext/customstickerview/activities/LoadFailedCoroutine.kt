package com.garranor.curvetext.customstickerview.activities

import com.garranor.curvetext.Activity.Activity_Dashboard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun EditActivity.loadFailedCoroutine() {
    // The canvas size is read on the main thread, 200 ms after the canvas was laid out.
    withContext(Dispatchers.Main) {
        delay(200)
        for (modelSticker in Activity_Dashboard.Companion.stickers) {
            // Rescales the shared models in place, so a second run scales them again. For example,
            // width 100 saved at textWidth 500 on a 1000-wide view becomes 200.
            modelSticker!!.itemHeight = modelSticker.itemHeight * bind.stickerView.height / Activity_Dashboard.Companion.textHeight
            modelSticker.itemWidth = modelSticker.itemWidth * bind.stickerView.width / Activity_Dashboard.Companion.textWidth
            modelSticker.itemPositionX = modelSticker.itemPositionX * bind.stickerView.width / Activity_Dashboard.Companion.textWidth
            modelSticker.itemPositionY = modelSticker.itemPositionY * bind.stickerView.height / Activity_Dashboard.Companion.textHeight
            // Passes true, unlike resourceReadyCoroutine.
            addSticker(modelSticker, true)
        }
    }
}
