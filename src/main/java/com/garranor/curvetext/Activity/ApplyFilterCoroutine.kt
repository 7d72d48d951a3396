/*
 * Puts the given filter group on the edit screen's GPU image view; a null binding throws.
 */
package com.garranor.curvetext.Activity

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup

class ApplyFilterCoroutine(private val image: Activity_EditImage, private val gpuFilter: GPUImageFilterGroup) {

    fun runApplyFilter() {
        image.binding!!.imgvGpuimageview?.setFilter(gpuFilter)
    }
}
