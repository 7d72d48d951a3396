package com.garranor.curvetext.customstickerview.activities

import com.garranor.curvetext.Activity.Activity_Dashboard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun EditActivity.loadFailedCoroutine() {
    withContext(Dispatchers.IO) {
        delay(200)
        for (modelSticker in Activity_Dashboard.T.stickers) {
            // Rescales the shared models in place, so a second run scales them again. For example,
            // width 100 saved at widthRatio 500 on a 1000-wide view becomes 200.
            modelSticker!!.itemHeight = modelSticker.itemHeight * bind.stickerView.height / Activity_Dashboard.T.heightRatio
            modelSticker.itemWidth = modelSticker.itemWidth * bind.stickerView.width / Activity_Dashboard.T.widthRatio
            modelSticker.itemPositionX = modelSticker.itemPositionX * bind.stickerView.width / Activity_Dashboard.T.widthRatio
            modelSticker.itemPositionY = modelSticker.itemPositionY * bind.stickerView.height / Activity_Dashboard.T.heightRatio
            // Passes true, unlike resourceReadyCoroutine.
            addSticker(modelSticker, true)
        }
    }
}
