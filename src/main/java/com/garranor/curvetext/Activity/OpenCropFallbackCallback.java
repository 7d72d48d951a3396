/*
 * A Function0 with the same behavior as OpenCropCallback: invoking it calls launchCrop on the
 * stored dashboard. onImagePicked passes it as the last callback to showInterstitialAd, so either
 * callback leads to cropping.
 */
package com.garranor.curvetext.Activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

 final class OpenCropFallbackCallback extends Lambda implements Function0 {
        OpenCropFallbackCallback(Activity_Dashboard dashboard) {
            super(0);
            this.dashboard = dashboard;
        }

        private final Activity_Dashboard dashboard;

        public final void openCrop() {
            Activity_Dashboard.launchCrop(dashboard);
        }

        @Override
        public Object invoke() {
            openCrop();
            return Unit.INSTANCE;
        }
    }
