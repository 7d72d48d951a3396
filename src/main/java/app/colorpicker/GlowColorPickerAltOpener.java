/*
 * Opens a flower-wheel color dialog for the glow panel. Pressing OK writes the chosen color into
 * GlowFragment's static glow state, marks cell 0 as selected, refreshes the color grid and reports
 * the color and size to the fragment's listener. It is a zero-argument Kotlin function object, so
 * invoke() is what a caller such as the ad helper runs.
 */
package app.colorpicker;

import android.graphics.Color;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import com.garranor.curvetext.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class GlowColorPickerAltOpener extends Lambda implements Function0 {
    final GlowFragment fragment;  // Store the fragment
    GlowColorPickerAltOpener(GlowFragment argFragment) {
        // Arity 0 tells the Kotlin Lambda base that invoke takes no arguments.
        super(0);
        this.fragment = argFragment;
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
                    try {
                        GlowFragment.GlowAccessor accessor = GlowFragment.accessor;
                        // Cell 0 is the grid's custom-color cell, so a picked color marks that
                        // cell rather than a preset.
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
