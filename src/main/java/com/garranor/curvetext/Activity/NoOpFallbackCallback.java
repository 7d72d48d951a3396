/*
 * A singleton Function0 whose invoke does nothing and returns Unit; onImagePicked passes it as the
 * middle callback between the two crop-opening callbacks it gives showInterstitialAd.
 */
package com.garranor.curvetext.Activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

    final class NoOpFallbackCallback extends Lambda implements Function0 {
         public static final NoOpFallbackCallback INSTANCE = new NoOpFallbackCallback();


        NoOpFallbackCallback() {
            super(0);
        }

        public final void run() {
            // No operation
        }

        @Override
        public Object invoke() {
            run();
            return Unit.INSTANCE;
        }
    }
