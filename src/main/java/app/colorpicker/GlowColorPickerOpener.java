/*
 * Shows the same flower-wheel dialog as the alternate opener. It starts at white and ignores live
 * changes and Cancel. Only on OK does it store the picked color in GlowFragment's shared static
 * state, select cell 0, refresh the grid and notify the fragment's listener with the new color and
 * the current glow size. invoke() calls showColorPicker() and returns Unit, as Kotlin's Function0
 * requires.
 */
package app.colorpicker;

import android.graphics.Color;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import com.garranor.curvetext.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Lambda implementations

final class GlowColorPickerOpener extends Lambda implements Function0 {
    final GlowFragment fragment;  // Declare a non-private property to store GlowFragment instance

    GlowColorPickerOpener(GlowFragment argFragment) {
        // The Lambda base records an arity of 0 for this no-argument function.
        super(0);
        fragment = argFragment;  // Initialize the fragment instance
    }

    public final void showColorPicker() {
        ColorPickerDialogBuilder.with(fragment.getActivity())
                .setTitle(fragment.requireActivity().getResources().getString(R.string.choose))
                .initialColor(Color.WHITE)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorChangedListener(selectedColor -> {
                })
                .setPositiveButton(fragment.requireActivity().getResources().getString(R.string.ok), (dialog, color, allColors) -> {
                    // Any exception, such as a null listener or adapter, is caught after the color
                    // is stored, so the shared state can change even when no one is told.
                    try {
                        GlowFragment.GlowAccessor accessor = GlowFragment.accessor;
                        accessor.setSelectedColorIndex(0);
                        accessor.setGlowColor(color);
                        accessor.getColorAdapter().notifyDataSetChanged();
                        fragment.listener.onGlowChanged(accessor.getGlowColor(), accessor.getGlowSize());
                    } catch (Exception e) {
                    }
                })
                .setNegativeButton(fragment.requireActivity().getResources().getString(R.string.cancel), (dialog, which) -> {
                })
                .build()
                .show();
    }

    @Override
    public Object invoke() {
        showColorPicker();
        return Unit.INSTANCE;
    }
}
