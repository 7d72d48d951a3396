/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: the result of loading a
 * full-screen ad of type AdT. Both methods are no-ops by default (written for this project from
 * its callers).
 */
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
