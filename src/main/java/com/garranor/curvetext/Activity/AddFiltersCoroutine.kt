package com.garranor.curvetext.Activity

import filter.BrightnessFilter
import filter.ContrastFilter
import filter.SaturationFilter
import filter.SharpnessFilter

import jp.co.cyberagent.android.gpuimage.b_2

/**
 * Sends up to seven filters to filterGroup in a fixed order, so their order of application follows
 * this sequence.
 */
class AddFiltersCoroutine(private val image: Activity_EditImage, private val filterGroup: b_2) {

    fun runAddFilters() {

        // The base, effect and chosen filter are each skipped when null.
        image.baseFilter?.let { filterGroup.t(it) }
        image.effectFilter?. let { filterGroup.t(it) }
        image.filter?.let { filterGroup.t(it) }
        // The four adjustments are always sent, scaled by 0.01, so a contrast of 50 becomes 0.5f.
        filterGroup.t(ContrastFilter(image.contrast * 0.01f))
        filterGroup.t(BrightnessFilter(image.brightness * 0.01f))
        filterGroup.t(SharpnessFilter(image.sharpness * 0.01f))
        filterGroup.t(SaturationFilter(image.saturation * 0.01f))


    }
}
