/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: what MobileAds.initialize
 * reports when it is done. There are no mediation adapters, so it holds nothing (written for this
 * project from its callers).
 */
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
    public InitializationStatus() {
    }
}
