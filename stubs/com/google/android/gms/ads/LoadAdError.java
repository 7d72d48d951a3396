/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: the error handed to
 * onAdFailedToLoad when a load gets no ad (written for this project from its callers).
 */
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
