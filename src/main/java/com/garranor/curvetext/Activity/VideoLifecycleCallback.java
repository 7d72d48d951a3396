/*
 * Attached to a native ad's video controller when the ad has video; its onVideoEnd only calls the
 * base callback.
 */
package com.garranor.curvetext.Activity;

import com.google.android.gms.ads.VideoController;

public final class VideoLifecycleCallback extends VideoController.VideoLifecycleCallbacks {

      VideoLifecycleCallback() {
      }

      @Override
      public void onVideoEnd() {
        super.onVideoEnd();
      }
    }
