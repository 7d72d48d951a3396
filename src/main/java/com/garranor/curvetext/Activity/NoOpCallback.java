/*
 * A singleton Function0 whose invoke does nothing and returns Unit; the dashboard passes it as the
 * middle callback to showInterstitialAd before opening the creation screen.
 */
package com.garranor.curvetext.Activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

     final class NoOpCallback extends Lambda implements Function0 {
         public static final NoOpCallback INSTANCE = new NoOpCallback();


        NoOpCallback() {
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
