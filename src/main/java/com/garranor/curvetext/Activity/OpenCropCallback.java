/*
 * A Function0 that, when invoked, calls launchCrop on the dashboard it was built with, which opens
 * the crop screen; onImagePicked passes it to showInterstitialAd after an image is picked.
 */
package com.garranor.curvetext.Activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

 final class OpenCropCallback extends Lambda implements Function0 {
        OpenCropCallback(Activity_Dashboard dashboard) {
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
