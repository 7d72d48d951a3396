/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: an ad request. There is no ad
 * network, so the request carries nothing; it only has to be built and passed to a load call
 * (written for this project from its callers).
 */
package com.google.android.gms.ads;

public final class AdRequest {
    /** Code of a load refused because the ad size or ad unit id was missing. */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    /** Code of a load that got no ad: what every load here reports unless a test delivers one. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
