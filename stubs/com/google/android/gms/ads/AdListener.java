/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: banner and native ad events.
 * Every method is a no-op, so callers override only what they need (written for this project
 * from its callers).
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdSwipeGestureClicked() {
    }
}
