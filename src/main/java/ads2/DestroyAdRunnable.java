/*
 * Runnable that destroys a BaseAdView through its p object; an IllegalStateException is reported
 * through r20 under BaseAdView.destroy and is not rethrown.
 */
package ads2;

import z6.r20;

public final class DestroyAdRunnable implements Runnable {
  public final BaseAdView adView;

  public DestroyAdRunnable(BaseAdView adView) {
    this.adView = adView;
  }

  @Override
  public final void run() {
    BaseAdView adView = this.adView;
    try {
      adView.p.n();
    } catch (IllegalStateException e) {
      r20.c(adView.getContext()).a(e, "BaseAdView.destroy");
    }
  }
}
