/*
 * Runnable that pauses a BaseAdView through its p object; an IllegalStateException is reported
 * through r20 under BaseAdView.pause and is not rethrown.
 */
package ads2;

import z6.r20;

public final class PauseAdRunnable implements Runnable {
  public final BaseAdView adView;

  public PauseAdRunnable(BaseAdView adView) {
    this.adView = adView;
  }

  @Override
  public final void run() {
    BaseAdView adView = this.adView;
    try {
      adView.p.q();
    } catch (IllegalStateException e) {
      r20.c(adView.getContext()).a(e, "BaseAdView.pause");
    }
  }
}
