/*
 * Empty hooks for a shown ad's lifecycle events; subclasses override only the ones they need.
 */
package ads2;

import ads2.a_2;

public abstract class AdLifecycleCallback {
    public void onAdShown() {
    }

    public void onAdDismissed() {
    }

    public void onAdFailedToShow(a_2 adError) {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
