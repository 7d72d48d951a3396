/*
 * An AdListener for Google Mobile Ads that adds no behavior of its own.
 */
package com.garranor.curvetext.customstickerview.activities

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

/**
 * Every override only calls the parent version, so behavior matches AdListener.
 */
class PassThroughAdapter : AdListener() {
    override fun onAdClosed() {
        super.onAdClosed()
    }

    /**
     * The load error is passed on unchanged and never inspected here.
     */
    override fun onAdFailedToLoad(p0: LoadAdError) {
        super.onAdFailedToLoad(p0)
    }

    override fun onAdImpression() {
        super.onAdImpression()
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
    }

    override fun onAdOpened() {
        super.onAdOpened()
    }

    override fun onAdClicked() {
        super.onAdClicked()
    }
}
