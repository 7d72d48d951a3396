/*
 * When invoked as a Kotlin no-argument function, opens a flower-style color wheel dialog over a
 * GlowFragment's activity. Only the OK button has an effect: it stores the chosen color in
 * AppSettings, tells the fragment's callback and redraws the fragment's list. Picking on the wheel
 * and pressing Cancel run empty handlers, so nothing changes until OK.
 */
package app.ui.edit;

import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.garranor.curvetext.R;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import kotlin.Unit;

import settings.AppSettings;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class GlowColorPickerAction extends Lambda implements Function0 {
    final GlowFragment fragment;

    GlowColorPickerAction(GlowFragment glowFragment) {
        super(0);
        this.fragment = glowFragment;
    }

    private static final void invoke$lambda$1(int color) {
    }

    /**
     * Resets colorIndex to 0 along with the new color. The fragment's callback and adapter must
     * both be set by then, or checkNotNull throws inside the dialog's click handler.
     */
    private static final void invoke$lambda$2(GlowFragment this$0, DialogInterface dialog, int i, Integer[] numArr) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        AppSettings.selectedColor = i;
        AppSettings.colorIndex = 0;
        GlowFragment.GlowCallback callback = this$0.callback;
        Intrinsics.checkNotNull(callback);
        callback.onColorSelected2(AppSettings.selectedColor);
        RecyclerView.Adapter adapter = GlowFragment.getAdapter(this$0);
        Intrinsics.checkNotNull(adapter);
        adapter.notifyDataSetChanged();
    }

    private static final void invoke$lambda$3(DialogInterface dialog, int i) {
    }

    public final void showColorPicker() {
        // The initial color -1 is the ARGB int 0xFFFFFFFF, opaque white.
        ColorPickerDialogBuilder dialogBuilder = ColorPickerDialogBuilder.with(this.fragment.getActivity())

          .setTitle(this.fragment.requireActivity().getResources().getString(R.string.choose)).initialColor(-1).wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).density(12).setOnColorSelectedListener(GlowColorPickerAction::invoke$lambda$1);
        dialogBuilder.setPositiveButton(this.fragment.requireActivity().getResources().getString(R.string.ok), (dialogInterface, i, numArr) -> invoke$lambda$2(this.fragment, dialogInterface, i, numArr)).setNegativeButton(this.fragment.requireActivity().getResources().getString(R.string.cancel),  GlowColorPickerAction::invoke$lambda$3).build().show();
    }


    @Override
    public Object invoke() {
        showColorPicker();
        return Unit.INSTANCE;
    }
}
