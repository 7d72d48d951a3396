/*
 * Empty hooks that receive either a loaded ad of type T or a load error.
 */
package ads2;

import ads2.l_2;

public abstract class AdLoadCallback<T> {
    public void onAdLoaded(T ad) {
    }

    public void onAdFailedToLoad(l_2 error) {
    }
}
