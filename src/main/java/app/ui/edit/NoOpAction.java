/*
 * A shared Function0 that does nothing and returns Unit. ColorListFragment passes it as the middle
 * callback of the color-picker ad call; instance and INSTANCE hold the same object.
 */
package app.ui.edit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NoOpAction extends Lambda implements Function0 {
    public static final NoOpAction instance = new NoOpAction();
    public static final NoOpAction INSTANCE = instance;

    NoOpAction() {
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
