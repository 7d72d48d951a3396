/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: the result of
 * InterstitialAd.load (written for this project from its callers).
 */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
