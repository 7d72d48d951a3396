package com.garranor.curvetext.Activity

import app.adapters.ImageFilterAdapter
import model.AppSettings

class SelectAndRefreshAction(private val index: Int, private val activity: Activity_EditImage, private val imageFilterAdapter: ImageFilterAdapter?) :
    () -> Unit {
    override fun invoke() {
        runSelectAndRefresh()
    }

    /**
     * Any exception is printed and swallowed. Assignments made before the failure stay in place.
     */
    fun runSelectAndRefresh() {
        try {
            // One index is stored as both the filter selection and the effect selection.
            AppSettings.selectedFilterIndex = index
            AppSettings.selectedEffectIndex = index
            activity.setCropped(false)
            AppSettings.filters()[index].setSelected(false)
            imageFilterAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
