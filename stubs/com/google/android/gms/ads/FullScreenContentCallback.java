/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: events of an interstitial or
 * rewarded ad while it is shown. Every method is a no-op by default (written for this project from
 * its callers).
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
