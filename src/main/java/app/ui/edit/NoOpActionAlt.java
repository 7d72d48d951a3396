/*
 * A shared Function0 that does nothing and returns Unit. ColorListFragment passes it as the middle
 * callback when a gradient is tapped.
 */
package app.ui.edit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NoOpActionAlt extends Lambda implements Function0 {
    public static final NoOpActionAlt instance = new NoOpActionAlt();

    NoOpActionAlt() {
        super(0);
    }

    public final void doNothing() {
    }

    @Override
    public Object invoke() {
        doNothing();
        return Unit.INSTANCE;
    }
}
