/*
 * Loads a rewarded ad only when asked to show one, and shows it as soon as the load completes,
 * with a non-cancelable loading dialog covering the wait. Nothing happens, and no callback runs,
 * when AppSettings reports the device offline, when the ad unit id is "aa", or while an earlier ad
 * is still held in rewardedAd. The load callback dismisses the dialog, stores the ad, attaches the
 * full-screen callbacks and calls show. A local flag set by the reward listener decides on
 * dismissal whether onDismiss or onClose runs. A failure to load or to show calls onError, and
 * every step is logged to FirebaseAnalytics.
 */
package ads

import android.app.Activity
import android.os.Bundle
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.firebase.analytics.FirebaseAnalytics
import settings.AppSettings
import dialogs.LoadingDialog

/**
 * Shared through the companion singleton, and the internal constructor limits creation to this
 * module.
 */
class RewardedAdHelper internal constructor() {
    /**
     * Set when a load succeeds and cleared on load failure, on dismissal or on show failure; while
     * it is non-null, showRewardedAd returns at the guard below, so only one ad request is active
     * at a time.
     */
    var rewardedAd: RewardedAd? = null

    /**
     * onError reports a load or show failure and OnUserEarned reports the reward; afterwards
     * onDismiss runs if the reward was earned, or onClose if the ad was closed first.
     */
    fun showRewardedAd(context: Activity, onClose: () -> Unit,onDismiss: () -> Unit, onError: () -> Unit,  OnUserEarned: () -> Unit) {
        val settings = AppSettings.instance

        if (settings.isOnline(context) && settings.rewardedAdId != "aa") {
            // Returning here skips the dialog and every callback, so the caller gets no answer for
            // this attempt.
            if (rewardedAd != null) return

            // It is not cancelable, so the user waits for the load; both load outcomes dismiss it.
            val loadingDialog = LoadingDialog(context, "Loading Ad..")
            loadingDialog.setCancelable(false)
            loadingDialog.show()



            // Captured by both the reward listener and the dismissal callback: a user who watches
            // until the reward sets it to true and gets onDismiss, while one who closes early
            // leaves it false and gets onClose.
            var isUserEarnedReward = false
            val adRequest = AdRequest.Builder().build()
            RewardedAd.load(context, settings.rewardedAdId, adRequest, object : RewardedAdLoadCallback() {

                override fun onAdFailedToLoad(rewardedAdError: LoadAdError) {
                    super.onAdFailedToLoad(rewardedAdError)
                    // Logging errors are caught, so the dialog dismissal and onError below still
                    // run.
                    try {
                        val controlBundle = Bundle()
                        controlBundle.putString("GoogleRewardedAd", "onAdFailedToLoad")
                        FirebaseAnalytics.getInstance(context).logEvent("curvetext_event", controlBundle)
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                    // The dialog is closed and the caller's error callback runs, so the item stays
                    // locked with the caller's feedback.
                    rewardedAd = null
                    try {
                        loadingDialog.dismiss()

                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                    onError()
                }

                override fun onAdLoaded(loadedAd: RewardedAd) {
                    super.onAdLoaded(loadedAd)
                    try {
                        val controlBundle = Bundle()
                        controlBundle.putString("GoogleRewardedAd", "onAdLoaded")
                        FirebaseAnalytics.getInstance(context).logEvent("curvetext_event", controlBundle)
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                    try {
                        loadingDialog.dismiss()

                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                    // The ad is stored before show, so the guard above blocks new requests while
                    // this ad is displayed.
                    rewardedAd = loadedAd
                    rewardedAd!!.fullScreenContentCallback = object : FullScreenContentCallback() {

                        override fun onAdClicked() {
                            super.onAdClicked()
                            try {
                                val controlBundle = Bundle()
                                controlBundle.putString("GoogleRewardedAd", "onAdClicked")
                                FirebaseAnalytics.getInstance(context).logEvent("curvetext_event", controlBundle)
                            }catch (e:Exception){
                                e.printStackTrace()
                            }
                            AppSettings.instance.openAdSkipped = true
                        }

                        override fun onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent()
                            try {
                                val controlBundle = Bundle()
                                controlBundle.putString("GoogleRewardedAd", "onAdDismissedFullScreenContent")
                                FirebaseAnalytics.getInstance(context).logEvent("curvetext_event", controlBundle)
                            }catch (e:Exception){
                                e.printStackTrace()
                            }
                            // Clears the singleton's slot only when it holds this same ad, which
                            // opens showRewardedAd for the next request.
                            if (rewardedAd == getInstance()?.rewardedAd) {
                                getInstance()?.rewardedAd = null
                            }
                            if (isUserEarnedReward) {
                                onDismiss();
                            }else{
                                onClose()
                            }
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            super.onAdFailedToShowFullScreenContent(adError)
                            try {
                                val controlBundle = Bundle()
                                controlBundle.putString("GoogleRewardedAd", "onAdFailedToShowFullScreenContent")
                                FirebaseAnalytics.getInstance(context).logEvent("curvetext_event", controlBundle)
                            }catch (e:Exception){
                                e.printStackTrace()
                            }
                            // The slot is cleared the same way as on dismissal, and then onError
                            // is reported.
                            if (rewardedAd == getInstance()?.rewardedAd) {
                                getInstance()?.rewardedAd = null
                            }
                            onError()
                        }

                        // Only logs, and the slot stays set until the ad is dismissed or fails to
                        // show.
                        override fun onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent()
                            try {
                                val controlBundle = Bundle()
                                controlBundle.putString("GoogleRewardedAd", "onAdShowedFullScreenContent")
                                FirebaseAnalytics.getInstance(context).logEvent("curvetext_event", controlBundle)
                            }catch (e:Exception){
                                e.printStackTrace()
                            }
                        }
                    }

                    // The lambda is the reward listener; it calls OnUserEarned first and then sets
                    // the flag that the dismissal callback reads.
                    rewardedAd!!.show(context) {
                        try {
                            val controlBundle = Bundle()
                            controlBundle.putString("GoogleRewardedAd", "OnUserEarnedRewardListener")
                            FirebaseAnalytics.getInstance(context).logEvent("curvetext_event", controlBundle)
                        }catch (e:Exception){
                            e.printStackTrace()
                        }


                        OnUserEarned()
                        isUserEarnedReward = true
                    }
                }
            })
        }
    }

    companion object {
        private var instance: RewardedAdHelper? = null
        fun getInstance(): RewardedAdHelper? {
            // Creates the shared helper on first use; after setInstance(null) the next getInstance
            // builds a new one whose rewardedAd starts as null.
            if (instance == null) setInstance(RewardedAdHelper())
            return instance
        }

        fun setInstance(ins: RewardedAdHelper?) {
            instance = ins
        }
    }
}
