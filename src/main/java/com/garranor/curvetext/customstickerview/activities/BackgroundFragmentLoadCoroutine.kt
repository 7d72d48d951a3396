/*
 * Shows the main container and its function list after a 200 ms pause.
 */
package com.garranor.curvetext.customstickerview.activities

import android.view.View
import kotlinx.coroutines.delay

suspend fun backgroundFragmentLoadCoroutine(activity: EditActivity){
    delay(200)
    activity.bind!!.rootContainerMain.visibility = View.VISIBLE
    activity.bind.rcvMainFun.visibility = View.VISIBLE
}
