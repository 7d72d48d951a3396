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
