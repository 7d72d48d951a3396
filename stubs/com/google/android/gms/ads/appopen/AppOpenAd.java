/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: a full-screen app-open ad.
 * There is no ad network, so load reports onAdFailedToLoad (code AdRequest.ERROR_CODE_NO_FILL),
 * posted on the main looper, unless a test has handed an ad to deliverNextLoad. show() of such an
 * ad runs, posted on the main looper, onAdShowedFullScreenContent, onAdImpression and then
 * onAdDismissedFullScreenContent; an ad shows only once, a second show() reports
 * onAdFailedToShowFullScreenContent (written for this project from its callers).
 */
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class AppOpenAd {
    private static AppOpenAd nextLoad;

    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    /** The result of AppOpenAd.load. */
    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }

    /** Made by tests only, to hand to deliverNextLoad. */
    public AppOpenAd() {
    }

    /**
     * Test hook: the next load delivers this ad through onAdLoaded instead of failing. It is used
     * up by that one load.
     */
    public static synchronized void deliverNextLoad(AppOpenAd ad) {
        nextLoad = ad;
    }

    private static synchronized AppOpenAd takeNextLoad() {
        AppOpenAd ad = nextLoad;
        nextLoad = null;
        return ad;
    }

    public static void load(Context context, String adUnitId, AdRequest request,
            AppOpenAdLoadCallback callback) {
        final AppOpenAd ad = takeNextLoad();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ad != null) {
                callback.onAdLoaded(ad);
            } else {
                callback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL,
                        "No fill: there is no ad network here.", "com.google.android.gms.ads"));
            }
        });
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        final boolean alreadyShown = shown;
        shown = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (callback == null) {
                return;
            }
            if (alreadyShown) {
                callback.onAdFailedToShowFullScreenContent(
                        new AdError(1, "The ad has already been shown.", "com.google.android.gms.ads"));
                return;
            }
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
            callback.onAdDismissedFullScreenContent();
        });
    }
}
