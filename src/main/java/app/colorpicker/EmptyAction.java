/*
 * A zero-argument Kotlin function that does nothing and returns Unit, shared through INSTANCE.
 */
package app.colorpicker;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class EmptyAction extends Lambda<Unit> implements Function0<Unit> {
   public static final EmptyAction INSTANCE = new EmptyAction();

   public final void doNothing() {
   }

   EmptyAction() {
      // Arity 0 matches Function0.
      super(0);
   }

   @Override
   public Unit invoke() {
      this.doNothing();
      return Unit.INSTANCE;
   }
}
