/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: a full-screen interstitial ad.
 * Loads fail (no ad network) unless a test has handed an ad to deliverNextLoad; see
 * FullScreenStandInAd for what load and show() report (written for this project from its callers).
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenStandInAd;

public class InterstitialAd extends FullScreenStandInAd {
    private static InterstitialAd nextLoad;

    /** Made by tests only, to hand to deliverNextLoad. */
    public InterstitialAd() {
    }

    /**
     * Test hook: the next load delivers this ad through onAdLoaded instead of failing. It is used
     * up by that one load.
     */
    public static synchronized void deliverNextLoad(InterstitialAd ad) {
        nextLoad = ad;
    }

    private static synchronized InterstitialAd takeNextLoad() {
        InterstitialAd ad = nextLoad;
        nextLoad = null;
        return ad;
    }

    public static void load(Context context, String adUnitId, AdRequest request,
            InterstitialAdLoadCallback callback) {
        deliver(takeNextLoad(), callback);
    }

    public void show(Activity activity) {
        showAd(null);
    }
}
