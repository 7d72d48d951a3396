/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: a banner ad view. There is no
 * ad network, so loadAd reports onAdFailedToLoad (code AdRequest.ERROR_CODE_NO_FILL), posted on the
 * main looper like a real asynchronous load, unless a test has called deliverNextLoad(). The
 * listener is read when the result is delivered, so one set just after loadAd still hears it
 * (written for this project from its callers).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private static boolean deliverNextLoad;

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Test hook: the next loadAd of any AdView succeeds (onAdLoaded, then onAdImpression) instead
     * of failing. It is used up by that one load.
     */
    public static synchronized void deliverNextLoad() {
        deliverNextLoad = true;
    }

    private static synchronized boolean takeDeliverNextLoad() {
        boolean deliver = deliverNextLoad;
        deliverNextLoad = false;
        return deliver;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        final LoadAdError error;
        if (adSize == null || adUnitId == null || adUnitId.isEmpty()) {
            error = new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST,
                    "The ad size and ad unit id must be set before loadAd is called.",
                    "com.google.android.gms.ads");
        } else if (takeDeliverNextLoad()) {
            error = null;
        } else {
            error = FullScreenStandInAd.noFill();
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener listener = adListener;
            if (destroyed || listener == null) {
                return;
            }
            if (error != null) {
                listener.onAdFailedToLoad(error);
            } else {
                listener.onAdLoaded();
                listener.onAdImpression();
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    /** After destroy no callback of a pending load is delivered. */
    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
