/*
 * Ad load and display event hooks; every method is empty, so subclasses override only the events
 * they need.
 */
package ads2;

import ads2.l_2;

public abstract class AdEventListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(l_2 error) {
    }

    public void onAdOpened() {
    }

    public void onAdImpression() {
    }

    public void onAdSwipeGestureClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }
}
