/*
 * A no-argument Function0 that, when invoked, opens a flower-wheel color picker over the
 * fragment's activity. Pressing OK stores the picked color as the custom selection in AppSettings,
 * tells the fragment's listener, and redraws both of its adapters. ColorListFragment passes it to
 * the ad helper as the first callback for color position 0.
 */
package app.ui.edit;

import android.content.DialogInterface;

import com.garranor.curvetext.R;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import app.adapters.FontColorAdapter;
import app.adapters.MultiColorAdapter;
import settings.AppSettings;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ColorPickerDialogLaunch extends Lambda implements Function0 {
    /**
     * The fragment that receives the result. It must still be attached when showDialog runs,
     * because requireActivity is called for each of the three strings.
     */
    final ColorListFragment fragment;

    ColorPickerDialogLaunch(ColorListFragment colorListFragment) {
        super(0);
        this.fragment = colorListFragment;
    }

    /**
     * Color changes while the wheel is dragged are ignored; only OK applies a color.
     */
    private static final void onColorPreview(int i) {
    }

    private static final void onColorChosen(ColorListFragment this$0, DialogInterface dialogInterface, int i, Integer[] integerArr) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        try {
            // colorIndex 0 points at the picker cell of the color grid, and gradient and texture
            // are cleared. Example: picking color c sets selectedColor to c, which
            // ColorListFragment also reads on creation, and calls onColorSelected(c). The array of
            // all wheel colors is not used.
            AppSettings.gradientIndex = -1;
            AppSettings.selectedColor = i;
            AppSettings.textureIndex = -1;
            AppSettings.colorIndex = 0;
            ColorListFragment.ColorChangeListener colorChangeListener = this$0.listener;
            Intrinsics.checkNotNull(colorChangeListener);
            colorChangeListener.onColorSelected(AppSettings.selectedColor);
            FontColorAdapter colorAdapter = ColorListFragment.getColorAdapter(this$0);
            Intrinsics.checkNotNull(colorAdapter);
            colorAdapter.notifyDataSetChanged();
            MultiColorAdapter gradientAdapter = ColorListFragment.getGradientAdapter(this$0);
            Intrinsics.checkNotNull(gradientAdapter);
            gradientAdapter.notifyDataSetChanged();
        } catch (Exception unused) {
        }
    }

    /**
     * Cancel closes the dialog and leaves AppSettings untouched.
     */
    private static final void onCancel(DialogInterface dialogInterface, int i) {
    }

    @Override
    public Object invoke() {
        showDialog();
        return Unit.INSTANCE;
    }

    public final void showDialog() {
        ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(this.fragment.getActivity());
        String string = this.fragment.requireActivity().getResources().getString(R.string.choose);
        builder.setTitle(string).initialColor(-1).wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).density(12).setOnColorSelectedListener(i -> onColorPreview(i))
                .setPositiveButton(this.fragment.requireActivity().getResources().getString(R.string.ok),
                        (dialogInterface, i, numArr) -> onColorChosen(this.fragment, dialogInterface, i, numArr))
                .setNegativeButton(this.fragment.requireActivity().getResources().getString(R.string.cancel),
                        (dialogInterface, i) -> onCancel(dialogInterface, i))
                .build().show();
    }
}
