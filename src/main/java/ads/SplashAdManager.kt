package ads

import android.app.Activity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import settings.AppSettings

/**
 * Holds one app-open ad: the splash shows it once at launch (showAd), ApplicationClass on each
 * return to the foreground (showAdIfAvailable). Every show ends in DISMISS, FAILED or ERROR, so a
 * caller waiting on it always moves on.
 */
class SplashAdManager private constructor() {

    enum class AdEvent { DISMISS, FAILED, ERROR, SHOWN }

    private var appOpenAd: AppOpenAd? = null
    private var isLoading = false
    private var isShowing = false

    /** Starts loading the app-open ad, unless one is held or on its way, offline or with id "aa". */
    fun loadAd(activity: Activity) {
        if (isLoading || appOpenAd != null) return
        if (!AppSettings.isOnline(activity) || AppSettings.openAdId == "aa") return
        isLoading = true
        AppOpenAd.load(activity, AppSettings.openAdId, AdRequest.Builder().build(),
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    isLoading = false
                    appOpenAd = ad
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    isLoading = false
                    appOpenAd = null
                }
            })
    }

    /** The splash's ad: shown if it has loaded by now, else FAILED at once. */
    fun showAd(activity: Activity, listener: (AdEvent) -> Unit) {
        showAdIfAvailable(activity, listener)
    }

    /**
     * Shows the held ad; with none (or one already on screen) the listener gets FAILED at once and
     * a new load starts for the next time.
     */
    fun showAdIfAvailable(activity: Activity, listener: (AdEvent) -> Unit) {
        val ad = appOpenAd
        if (isShowing || ad == null) {
            listener(AdEvent.FAILED)
            loadAd(activity)
            return
        }
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
                listener(AdEvent.SHOWN)
            }

            override fun onAdClicked() {
                AppSettings.openAdSkipped = true
            }

            override fun onAdDismissedFullScreenContent() {
                appOpenAd = null
                isShowing = false
                listener(AdEvent.DISMISS)
                loadAd(activity)
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                appOpenAd = null
                isShowing = false
                listener(AdEvent.ERROR)
                loadAd(activity)
            }
        }
        isShowing = true
        try {
            ad.show(activity)
        } catch (e: Exception) {
            e.printStackTrace()
            appOpenAd = null
            isShowing = false
            listener(AdEvent.ERROR)
        }
    }

    companion object {
        private var instance: SplashAdManager? = null

        /** The process-wide manager, made on first use. */
        fun getInstance(): SplashAdManager? {
            if (instance == null) instance = SplashAdManager()
            return instance
        }
    }
}
