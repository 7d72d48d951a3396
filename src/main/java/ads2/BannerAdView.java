/*
 * A BaseAdView subclass, created with 0 as its second argument, whose getAdSize asks the view's p
 * object for the current size.
 */
package ads2;

import android.content.Context;

import ads2.v_2;

public final class BannerAdView extends BaseAdView {
    public BannerAdView(Context context) {
        super(context, 0);
        r6.n_2.j(context, "Context cannot be null");
    }

    public final v_2 getAdSize() {
        return this.p.i();
    }
}
