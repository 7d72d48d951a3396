/*
 * Callback that passes the captured position and the shared font adapter, which may be null, to
 * the captured fragment's FontListener. It leaves the selected index unchanged, and it throws if
 * no listener was set.
 */
package app.colorpicker;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class UnlockSuccessAction extends Lambda implements Function0 {
    final FontListFragment $fragment;
    final int $position;

    UnlockSuccessAction(FontListFragment fontListFragment, int i) {
        super(0);
        this.$fragment = fontListFragment;
        this.$position = i;
    }

    public final void run() {
        FontListFragment.FontListener listener = this.$fragment.listener;
        Intrinsics.checkNotNull(listener);
        listener.onFontSelected(this.$position, FontListFragment.companion.getAdapter());
    }

    @Override
    public Object invoke() {
        run();
        return Unit.INSTANCE;
    }
}
