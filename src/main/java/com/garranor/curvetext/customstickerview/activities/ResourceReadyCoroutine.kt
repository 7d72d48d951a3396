package com.garranor.curvetext.customstickerview.activities

import com.garranor.curvetext.Activity.Activity_Dashboard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun EditActivity.resourceReadyCoroutine() {
    // The canvas size is read on the main thread, 200 ms after the canvas was laid out.
    withContext(Dispatchers.Main) {
        delay(200)
        for (modelSticker in Activity_Dashboard.Companion.stickers) {
            // Rescales the shared models in place from the saved ratios. For example, height 50
            // saved at textHeight 400 on an 800-high view becomes 100.
            modelSticker!!.itemHeight = modelSticker.itemHeight * bind.stickerView.height / Activity_Dashboard.Companion.textHeight
            modelSticker.itemWidth = modelSticker.itemWidth * bind.stickerView.width / Activity_Dashboard.Companion.textWidth
            modelSticker.itemPositionX = modelSticker.itemPositionX * bind.stickerView.width / Activity_Dashboard.Companion.textWidth
            modelSticker.itemPositionY = modelSticker.itemPositionY * bind.stickerView.height / Activity_Dashboard.Companion.textHeight
            // Uses addSticker's default second argument.
            addSticker(modelSticker)
        }
    }
}
