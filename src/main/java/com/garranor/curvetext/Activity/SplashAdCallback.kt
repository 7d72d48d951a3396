/*
 * Turns SplashAdManager ad events into the splash screen's next step: DISMISS, FAILED and ERROR
 * each call Activity_Splash.onAdFinished, and every other event is ignored.
 */
package com.garranor.curvetext.Activity

import ads.SplashAdManager

internal class SplashAdCallback(private val splash: Activity_Splash) :
    Function1<SplashAdManager.AdEvent, Unit> {

    override fun invoke(event: SplashAdManager.AdEvent) {
        handleAdResult(event)
    }

    private fun handleAdResult(event: SplashAdManager.AdEvent) {
        when (event) {
            SplashAdManager.AdEvent.DISMISS,
                SplashAdManager.AdEvent.FAILED,
                SplashAdManager.AdEvent.ERROR -> {
                splash.onAdFinished()
            }
            else -> {}
        }
    }
}
