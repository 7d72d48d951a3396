/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: the reward a rewarded ad
 * grants (written for this project from its callers).
 */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
