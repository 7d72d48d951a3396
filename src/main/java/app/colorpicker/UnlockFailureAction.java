package app.colorpicker;

import android.widget.Toast;

import com.garranor.curvetext.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Shows a short error toast. The fragment must still be attached, because
 * requireActivity throws otherwise.
 */
final class UnlockFailureAction extends Lambda implements Function0 {
    final FontListFragment $fragment;

    UnlockFailureAction(FontListFragment fontListFragment) {
        super(0);
        this.$fragment = fontListFragment;
    }

    public final void run() {
        Toast.makeText(this.$fragment.requireActivity(), this.$fragment.getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
    }

    @Override
    public Object invoke() {
        run();
        return Unit.INSTANCE;
    }
}
