/*
 * Callable action that makes its index the shared font selection, unlocks that font and refreshes
 * the font list.
 */
package com.garranor.curvetext.Activity

import app.adapters.FontListAdapter
import settings.AppSettings

class SelectFilterAction(private val index: Int, private val fontListAdapter: FontListAdapter?) :
    () -> Unit {
    override fun invoke() {
        runSelect()
    }

    fun runSelect() {
        // Failures are only printed, and fontIndex keeps the new value even then.
        try {
            AppSettings.fontIndex = index
            AppSettings.getFonts()[AppSettings.fontIndex].setLocked(false)
            fontListAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
