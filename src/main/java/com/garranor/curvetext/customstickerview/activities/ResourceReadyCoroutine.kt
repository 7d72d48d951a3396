package com.garranor.curvetext.customstickerview.activities

import com.garranor.curvetext.Activity.Activity_Dashboard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun EditActivity.resourceReadyCoroutine() {
    withContext(Dispatchers.IO) {
        delay(200)
        for (modelSticker in Activity_Dashboard.T.stickers) {
            // Rescales the shared models in place from the saved ratios. For example, height 50
            // saved at heightRatio 400 on an 800-high view becomes 100.
            modelSticker!!.itemHeight = modelSticker.itemHeight * bind.stickerView.height / Activity_Dashboard.T.heightRatio
            modelSticker.itemWidth = modelSticker.itemWidth * bind.stickerView.width / Activity_Dashboard.T.widthRatio
            modelSticker.itemPositionX = modelSticker.itemPositionX * bind.stickerView.width / Activity_Dashboard.T.widthRatio
            modelSticker.itemPositionY = modelSticker.itemPositionY * bind.stickerView.height / Activity_Dashboard.T.heightRatio
            // Uses addSticker's default second argument.
            addSticker(modelSticker)
        }
    }
}
