/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: controls the video of a native
 * ad. Ads delivered here carry no video, so the callbacks set on it are kept but never called
 * (written for this project from its callers).
 */
package com.google.android.gms.ads;

public final class VideoController {
    private VideoLifecycleCallbacks callbacks;

    public VideoController() {
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
