/*
 * Part of the stand-in for the Google Mobile Ads SDK, which is not served here (not an SDK class):
 * what the full-screen ad stand-ins (interstitial, rewarded, app-open) share. A load reports
 * onAdFailedToLoad with a no-fill error, posted on the main looper, unless a test has handed an ad
 * to that class's deliverNextLoad. show() of such an ad runs, posted on the main looper,
 * onAdShowedFullScreenContent, onAdImpression, the reward if any, then
 * onAdDismissedFullScreenContent; an ad shows only once, a second show() reports
 * onAdFailedToShowFullScreenContent (written for this project from its callers).
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenStandInAd {
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    /** The error of every load that no test answered: there is no ad network here. */
    public static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill: there is no ad network here.",
                "com.google.android.gms.ads");
    }

    /** Posts onAdLoaded(ad) when a test handed an ad, else the no-fill failure. */
    protected static <T> void deliver(T ad, AdLoadCallback<T> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ad != null) {
                callback.onAdLoaded(ad);
            } else {
                callback.onAdFailedToLoad(noFill());
            }
        });
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    /** Shows the ad once; reward (may be null) runs between the impression and the dismissal. */
    protected void showAd(Runnable reward) {
        final boolean alreadyShown = shown;
        shown = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (alreadyShown) {
                if (callback != null) {
                    callback.onAdFailedToShowFullScreenContent(new AdError(1,
                            "The ad has already been shown.", "com.google.android.gms.ads"));
                }
                return;
            }
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
            if (reward != null) {
                reward.run();
            }
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
