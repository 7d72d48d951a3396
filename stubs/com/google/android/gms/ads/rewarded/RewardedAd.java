/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: a full-screen rewarded ad.
 * Loads fail (no ad network) unless a test has handed an ad to deliverNextLoad; see
 * FullScreenStandInAd for what load and show() report: here the reward listener's
 * onUserEarnedReward runs between the impression and the dismissal (written for this project
 * from its callers).
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenStandInAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenStandInAd {
    private static RewardedAd nextLoad;

    private final RewardItem rewardItem;

    /** Made by tests only, to hand to deliverNextLoad: the ad grants amount of type. */
    public RewardedAd(int amount, String type) {
        this.rewardItem = new RewardItem() {
            @Override
            public int getAmount() {
                return amount;
            }

            @Override
            public String getType() {
                return type;
            }
        };
    }

    /**
     * Test hook: the next load delivers this ad through onAdLoaded instead of failing. It is used
     * up by that one load.
     */
    public static synchronized void deliverNextLoad(RewardedAd ad) {
        nextLoad = ad;
    }

    private static synchronized RewardedAd takeNextLoad() {
        RewardedAd ad = nextLoad;
        nextLoad = null;
        return ad;
    }

    public static void load(Context context, String adUnitId, AdRequest request,
            RewardedAdLoadCallback callback) {
        deliver(takeNextLoad(), callback);
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        showAd(listener == null ? null : () -> listener.onUserEarnedReward(rewardItem));
    }
}
