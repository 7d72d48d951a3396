package app.ui.edit;

import eb.s_2;

import ob.a_2;
import pb.j_2;

/**
 * Shared instance; invoking it has no effect.
 */
final class NoOpAction extends j_2 implements a_2 {
    public static final NoOpAction INSTANCE = new NoOpAction();

    NoOpAction() {
        super(0);
    }

    public final void doNothing() {
    }


    @Override
    public Object b() {
        doNothing();
        return s_2.a;
    }
}
