/*
 * Keeps one interstitial ad ready and shows it on request, with a use counter kept in AppSettings
 * deciding when. getAdOrLoad hands back a cached ad, or starts a single load through loadAd, whose
 * load callback fills the interstitialAd field. showInterstitialAd reads that field through the
 * companion singleton, can show a short loading dialog, and attaches a FullScreenContentCallback
 * before showing. Showing, dismissing or failing to show clears the cached ad when the slot still
 * holds the ad being displayed, and showing or a show failure requests the next ad right away.
 * Each lifecycle step is also logged as a FirebaseAnalytics event.
 */
package ads

import android.app.Activity
import android.os.Bundle
import com.garranor.curvetext.R
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.firebase.analytics.FirebaseAnalytics
import settings.AppSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import dialogs.LoadingDialog

/**
 * Callers reach the shared helper through getInstance, and the internal constructor keeps creation
 * within the module.
 */
class InterstitialAdHelper internal constructor() {
    /**
     * Filled by the load callback and handed out by getAdOrLoad; the full-screen callbacks set it
     * back to null, so an ad that has been used is not returned again.
     */
    var interstitialAd: InterstitialAd? = null
    /**
     * Set while a load request is outstanding, so repeated getAdOrLoad calls do not stack
     * requests; it is nullable, but it is only compared with true, so null behaves like false.
     */
    var loading: Boolean? = false
    /**
     * Holds the dialog that showInterstitialAd displays for half a second before the ad when asked
     * to.
     */
    var loadingDialog: LoadingDialog? = null
    /**
     * True from onAdShowedFullScreenContent until the dismiss or show-failure callback runs.
     */
    var adShown: Boolean? = false


    // Returns the loaded ad, or starts loading one (once) and returns null.
    fun getAdOrLoad(context: Activity): InterstitialAd? {
        return if (interstitialAd != null) {
            loading = false
            interstitialAd
        } else {
            // A load is already in flight, so no second request is made; loading stays true after
            // a failed or skipped load until showInterstitialAd resets it.
            if (loading == true) {
                return null
            }
            loading = true
            loadAd(context)
            null
        }
    }

    /**
     * Starts an asynchronous load only when AppSettings reports the device online and the
     * configured ad unit id is not "aa"; otherwise it returns without loading and leaves loading
     * as it is.
     */
    private fun loadAd(activity: Activity) {

        val settings = AppSettings.instance
        if (settings.isOnline(activity) && settings.interstitialAdId != "aa") {
            // Keeps an ad that is already cached from being replaced.
            if (interstitialAd != null) return
            val adRequest = AdRequest.Builder().build()

            InterstitialAd.load(
                activity,
                settings.interstitialAdId,
                adRequest,
                object : InterstitialAdLoadCallback() {
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        // Analytics failures are caught, so the state update below still runs.
                        try {
                            val controlBundle = Bundle()
                            controlBundle.putString("GoogleInterstitialAd", "onAdFailedToLoad")
                            FirebaseAnalytics.getInstance(activity).logEvent("curvetext_event", controlBundle)
                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                        // Clearing the field leaves loading at true, so getAdOrLoad makes no retry
                        // until showInterstitialAd resets that flag.
                        interstitialAd = null
                    }

                    override fun onAdLoaded(ad: InterstitialAd) {
                        try {
                            val controlBundle = Bundle()
                            controlBundle.putString("GoogleInterstitialAd", "onAdLoaded")
                            FirebaseAnalytics.getInstance(activity).logEvent("curvetext_event", controlBundle)
                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                        // From here on getAdOrLoad returns this ad and clears loading.
                        interstitialAd = ad
                    }
                })
        }
    }


    /**
     * A skipped or missing ad calls onDismiss or onAdFailed at once; a displayed ad later calls
     * onAdShowed, then onDismiss from the full-screen callback, and a failed show calls
     * onAdFailed.
     */
    fun showInterstitialAd(
        context: Activity,
        isforced: Boolean? = false,
        isloadingAdDialogEnabled: Boolean? = false,
        onDismiss: () -> Unit, onAdShowed: () -> Unit, onAdFailed: () -> Unit
    ) {
        val settings = AppSettings.instance

        // Below the configured count the ad is skipped unless forced.
        if (settings.getInt("count", context) < settings.adsCounting) {
            // isforced is nullable, and only true forces the ad; with a stored count of 2 and
            // adsCounting of 3, a call with false or null calls onDismiss and returns, while true
            // falls through to the show path.
            if (isforced != true) {
                onDismiss()
                settings.saveCount(context)
                return
            }
        }

        // saveCount runs on both branches, so each call is recorded whether the ad was skipped or
        // shown.
        settings.saveCount(context)
        // The body runs on the main dispatcher because the dialog and InterstitialAd.show need the
        // UI thread; the delay below suspends instead of blocking it.
        GlobalScope.launch {
            withContext(Dispatchers.Main) {
                // Resetting the flag lets getAdOrLoad start a fresh request even after an earlier
                // load failed or was skipped while offline.
                loading = false
                // The ad comes from the singleton, while loading, loadingDialog and adShown are
                // written on the receiver of this call.
                val interstitialAd: InterstitialAd? = getInstance()?.getAdOrLoad(context)

                if (interstitialAd == null) {
                    onAdFailed()
                    // When the call above started a request it also set loading, so this second
                    // call returns null without issuing another.
                    getInstance()?.getAdOrLoad(context)
                    return@withContext
                }

                // The dialog stays up for 500 ms and is dismissed before the ad shows; failures
                // creating or dismissing it are caught, and the ad is still shown.
                if(isloadingAdDialogEnabled == true){
                    try {
                        loadingDialog = LoadingDialog(context, context.resources.getString(R.string.loading_ad))
                        loadingDialog!!.setCancelable(false)
                        loadingDialog!!.show()
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                    delay(500)

                    try{
                        loadingDialog!!.dismiss()
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                }

                // Each callback compares the captured local ad with the singleton's field, so only
                // this ad is cleared and not one loaded in the meantime.
                interstitialAd.fullScreenContentCallback = object : FullScreenContentCallback() {

                    override fun onAdClicked() {
                        super.onAdClicked()
                        try {
                            val controlBundle = Bundle()
                            controlBundle.putString("GoogleInterstitialAd", "onAdClicked")
                            FirebaseAnalytics.getInstance(context).logEvent("curvetext_event", controlBundle)
                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                        // A flag shared through AppSettings, set on click here and cleared again
                        // on dismissal.
                        AppSettings.instance.openAdSkipped = true
                    }

                    override fun onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent()
                        try {
                            val controlBundle = Bundle()
                            controlBundle.putString("GoogleInterstitialAd", "onAdDismissed")
                            FirebaseAnalytics.getInstance(context).logEvent("curvetext_event", controlBundle)
                        }catch (e:Exception){
                            e.printStackTrace()
                        }

                        adShown = false
                        AppSettings.instance.openAdSkipped = false
                        // By dismissal the slot may already hold the next ad requested in
                        // onAdShowedFullScreenContent, and the identity check leaves that one in
                        // place.
                        if (interstitialAd == getInstance()?.interstitialAd) {
                            getInstance()?.interstitialAd = null

                        }

                        onDismiss()
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        super.onAdFailedToShowFullScreenContent(adError)
                        try {
                            val controlBundle = Bundle()
                            controlBundle.putString("GoogleInterstitialAd", "onAdFailedToShow")
                            FirebaseAnalytics.getInstance(context).logEvent("curvetext_event", controlBundle)
                        }catch (e:Exception){
                            e.printStackTrace()
                        }

                        adShown = false
                        if (interstitialAd == getInstance()?.interstitialAd) {
                            getInstance()?.interstitialAd = null
                        }
                        onAdFailed()
                        // A replacement load starts right after the failure is reported, so a
                        // later call can find a fresh ad.
                        getInstance()?.getAdOrLoad(context)
                    }

                    override fun onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent()
                        try {
                            val controlBundle = Bundle()
                            controlBundle.putString("GoogleInterstitialAd", "onAdShowed")
                            FirebaseAnalytics.getInstance(context).logEvent("curvetext_event", controlBundle)
                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                        adShown = true
                        // The used ad is released and the next one requested as soon as this one
                        // is on screen, so a replacement can load while the user views it.
                        if (interstitialAd == getInstance()?.interstitialAd) {
                            getInstance()?.interstitialAd = null
                        }
                        onAdShowed()
                        getInstance()?.getAdOrLoad(context)
                    }
                }
                // The callbacks are attached before show, so no lifecycle event is missed.
                interstitialAd.show(context)
            }
        }
    }

    companion object {
        private var instance: InterstitialAdHelper? = null
        /**
         * Creates the shared helper on first use; setInstance can replace it, and after
         * setInstance(null) the next getInstance builds a new one.
         */
        fun getInstance(): InterstitialAdHelper? {
            if (instance == null) setInstance(InterstitialAdHelper())
            return instance
        }

        fun setInstance(ins: InterstitialAdHelper?) {
            instance = ins
        }
    }
}
