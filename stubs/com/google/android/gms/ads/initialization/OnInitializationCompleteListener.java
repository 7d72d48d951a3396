/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: told when MobileAds.initialize
 * is done (written for this project from its callers).
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
