package app.ui.edit;

import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.garranor.curvetext.R;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import eb.s_2;

import common.AppSettings;
import ob.a_2;
import pb.i_2;
import pb.j_2;

/**
 * Shows a color-wheel dialog each time it is invoked. On OK it stores the color globally, resets
 * colorIndex and reports through onColorSelected2, the same callback the glow picker uses.
 */
final class OutlineColorPickerAction extends j_2 implements a_2 {
    final GlowFragment fragment;

    OutlineColorPickerAction(GlowFragment glowFragment) {
        super(0);
        this.fragment = glowFragment;
    }

    private static final void invoke$lambda$1(int color) {
    }

    private static final void invoke$lambda$2(GlowFragment this$0, DialogInterface dialog, int i, Integer[] numArr) {
        i_2.f(this$0, "this$0");
        // colorIndex is reset to 0 whenever a custom color is confirmed.
        AppSettings.selectedColor = i;
        AppSettings.colorIndex = 0;
        GlowFragment.GlowCallback callback = this$0.callback;
        i_2.c(callback);
        callback.onColorSelected2(AppSettings.selectedColor);
        RecyclerView.h_2 adapter = GlowFragment.getAdapter(this$0);
        i_2.c(adapter);
        adapter.i();
    }

    private static final void invoke$lambda$3(DialogInterface dialog, int i) {
    }

    public final void showOutlinePicker() {
        // Live color changes and Cancel do nothing; only OK applies.
        ColorPickerDialogBuilder dialogBuilder = ColorPickerDialogBuilder.s(this.fragment.l()).o(this.fragment.t1().getResources().getString(R.string.choose)).h(-1).r(ColorPickerView.b_2.FLOWER).d(12).m(OutlineColorPickerAction::invoke$lambda$1);
        dialogBuilder.n(this.fragment.t1().getResources().getString(R.string.ok),(dialogInterface, i, numArr) -> invoke$lambda$2(this.fragment, dialogInterface, i, numArr)).l(this.fragment.t1().getResources().getString(R.string.cancel), OutlineColorPickerAction::invoke$lambda$3).c().show();
    }

    @Override
    public Object b() {
        showOutlinePicker();
        return s_2.a;
    }
}
