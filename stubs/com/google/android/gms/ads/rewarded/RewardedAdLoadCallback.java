/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: the result of RewardedAd.load
 * (written for this project from its callers).
 */
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class RewardedAdLoadCallback extends AdLoadCallback<RewardedAd> {
}
