/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: told when a rewarded ad grants
 * its reward (written for this project from its callers).
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem reward);
}
