/*
 * Callback that makes the font at the captured position the selected one, marks that font unlocked
 * in the list held by AppSettings.instance, and redraws the shared adapter if there is one.
 */
package app.colorpicker;

import app.adapter.FontListAdapter;
import settings.AppSettings;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class SelectFontAction extends Lambda implements Function0 {
    final int $position;

    SelectFontAction(int i) {
        super(0);
        this.$position = i;
    }

    public final void run() {
        FontListFragment.FontListCompanion fontListCompanion = FontListFragment.companion;
        fontListCompanion.setSelectedIndex(this.$position);
        // The index is read back through the companion, so it is the value just stored. A position
        // outside the font list throws here.
        AppSettings.instance.getFonts().get(fontListCompanion.getSelectedIndex()).setLocked(false);
        FontListAdapter adapter = fontListCompanion.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public Object invoke() {
        run();
        return Unit.INSTANCE;
    }
}
