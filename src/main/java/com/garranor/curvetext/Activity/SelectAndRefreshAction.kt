/*
 * Callable action that stores one index as both filter and effect selection, clears the cropped
 * flag, unlocks that effect and refreshes the list.
 */
package com.garranor.curvetext.Activity

import app.adapters.ImageFilterAdapter
import settings.AppSettings

class SelectAndRefreshAction(private val index: Int, private val activity: Activity_EditImage, private val imageFilterAdapter: ImageFilterAdapter?) :
    () -> Unit {
    override fun invoke() {
        runSelectAndRefresh()
    }

    fun runSelectAndRefresh() {
        // An out-of-range index or null adapter is caught and only printed; settings already
        // written stay changed.
        try {
            AppSettings.filterIndex = index
            AppSettings.effectIndex = index
            activity.isCropped = false
            AppSettings.getEffectItems()[index].setLocked(false)
            imageFilterAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
