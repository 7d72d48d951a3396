/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: loads native ads. There is no
 * ad network, so loadAd reports AdListener.onAdFailedToLoad (code AdRequest.ERROR_CODE_NO_FILL),
 * posted on the main looper, unless a test has handed an ad to deliverNextLoad; that ad goes to the
 * OnNativeAdLoadedListener, then AdListener.onAdLoaded runs (written for this project from its
 * callers).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public final class AdLoader {
    private static NativeAd nextLoad;

    private final NativeAd.OnNativeAdLoadedListener nativeAdListener;
    private final AdListener adListener;
    private boolean loading;

    private AdLoader(Builder builder) {
        this.nativeAdListener = builder.nativeAdListener;
        this.adListener = builder.adListener;
    }

    /**
     * Test hook: the next loadAd of any AdLoader delivers this ad instead of failing. It is used
     * up by that one load.
     */
    public static synchronized void deliverNextLoad(NativeAd ad) {
        nextLoad = ad;
    }

    private static synchronized NativeAd takeNextLoad() {
        NativeAd ad = nextLoad;
        nextLoad = null;
        return ad;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadAd(AdRequest request) {
        final NativeAd ad = takeNextLoad();
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            if (ad != null && nativeAdListener != null) {
                nativeAdListener.onNativeAdLoaded(ad);
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            } else if (adListener != null) {
                adListener.onAdFailedToLoad(FullScreenStandInAd.noFill());
            }
        });
    }

    public static final class Builder {
        private NativeAd.OnNativeAdLoadedListener nativeAdListener;
        private AdListener adListener;

        /** The ad unit id is not used: there is no ad network to ask. */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        /** Accepted and ignored: ads delivered here have no media to lay out. */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
