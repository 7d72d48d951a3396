package com.garranor.curvetext.customstickerview.activities

import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import app.sticker.StickerModel
import app.text.CurvedTextView
import com.garranor.curvetext.customstickerview.mystickerview.utils.FitLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun EditActivity.addStickerCoroutine(mModelS: StickerModel, activity: EditActivity, tooltip: Boolean?) {
    withContext(Dispatchers.Main) {
        // The block only posts this work to the main thread and returns before the sticker is
        // built. Both run on the main thread, so stickers added in a row keep their order.
        Handler(Looper.getMainLooper()).post {
            // Any itemType other than "TEXT" gets an image layout.
            val mFitLayout = if (mModelS.itemType == "TEXT") {
                FitLayout(activity, "TEXT")
            } else {
                FitLayout(activity, "IMAGE")
            }
            if (mFitLayout.type == "TEXT") {
                mFitLayout.applyStickerData(mModelS, false)
                // A missing or unreadable font file is only logged, and the text keeps its earlier
                // typeface.
                try {
                    mFitLayout.textView!!.typeface = Typeface.createFromAsset(activity.assets, "fonts/${mModelS.textFontName}")
                } catch (io: Exception) {
                    io.printStackTrace()
                }
            } else if (mFitLayout.type == "IMAGE") {
                mFitLayout.setImageInfo(mModelS)
                mFitLayout.loadImage(mModelS, mModelS.mainText)
            }
            activity.bind.stickerView.setClipChildren(true)
            activity.bind.stickerView.addView(mFitLayout)
            activity.getStickerViews().add(mFitLayout)
            mFitLayout.enableTouch(true)
            mFitLayout.setBorderVisibility(false)
            mFitLayout.setStickerListener(activity.stickerListener)
            // textView exists for image layouts too (hidden), so this does not throw.
            mFitLayout.textView!!.setOnResizeListener(object : CurvedTextView.OnResizeListener {
                override fun onResize(v:TextView, newWidth:Float, newHeight:Float) {
                    // Size changes need no handling here
                }
            })
            // tooltip must not be null. Only true selects the new sticker (onStickerTouch).
            if (tooltip!!) {
                activity.stickerListener.onStickerTouch(mFitLayout)
            }
            activity.bind.stickerView.invalidate()
        }
    }
    withContext(Dispatchers.Main) {
        activity.bind.stickerView.performClick()
    }
}
