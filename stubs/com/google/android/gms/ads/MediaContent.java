/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: the image or video content of a
 * native ad (written for this project from its callers).
 */
package com.google.android.gms.ads;

public interface MediaContent {
    VideoController getVideoController();

    boolean hasVideoContent();
}
