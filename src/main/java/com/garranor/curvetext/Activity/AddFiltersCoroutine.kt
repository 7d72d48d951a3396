/*
 * Appends the edit screen's optional base, effect and selected filters, then contrast, brightness,
 * sharpen and saturation adjustments, to a caller-supplied filter group in that order.
 */
package com.garranor.curvetext.Activity

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter

class AddFiltersCoroutine(private val image: Activity_EditImage, private val filterGroup: GPUImageFilterGroup) {

    fun runAddFilters() {

        // Null filters are skipped; nothing is cleared first, so a second call adds every filter
        // again.
        image.baseFilter?.let { filterGroup.addFilter(it) }
        image.effectFilter?.let { filterGroup.addFilter(it) }
        image.filter?.let { filterGroup.addFilter(it) }
        // Each value is scaled by 0.01, so a contrast of 150 becomes 1.5f.
        filterGroup.addFilter(GPUImageContrastFilter(image.contrast * 0.01f))
        filterGroup.addFilter(GPUImageBrightnessFilter(image.brightness * 0.01f))
        filterGroup.addFilter(GPUImageSharpenFilter(image.sharpness * 0.01f))
        filterGroup.addFilter(GPUImageSaturationFilter(image.saturation * 0.01f))


    }
}
