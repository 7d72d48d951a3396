package app.colorpicker;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * A callback that does nothing. The single shared instance is passed wherever no action is wanted.
 */
final class NoopAction extends Lambda implements Function0 {
    public static final NoopAction instance = new NoopAction();

    NoopAction() {
        super(0);
    }

    public final void run() {
    }

    @Override
    public Object invoke() {
        run();
        return Unit.INSTANCE;
    }
}

/**
 * Stateless callback that does nothing. Its single INSTANCE is the middle action given to
 * showInterstitialAd. (Kept in this file: NoOpAction.java would clash with NoopAction.java on a
 * case-insensitive file system.)
 */
final class NoOpAction extends Lambda<Unit> implements Function0<Unit> {
   public static final NoOpAction INSTANCE = new NoOpAction();

   public final void doNothing() {
   }

   NoOpAction() {
      super(0);
   }

   @Override
   public Unit invoke() {
      this.doNothing();
      return Unit.INSTANCE;
   }
}
