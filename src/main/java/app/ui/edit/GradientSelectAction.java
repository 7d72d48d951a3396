/*
 * A no-argument Function0 created for each gradient tap in ColorListFragment, with the tapped
 * index captured. When invoked it makes that gradient the active fill in AppSettings, sends its
 * color row to the fragment's listener, and redraws both of the fragment's adapters.
 */
package app.ui.edit;

import app.adapters.FontColorAdapter;
import app.adapters.MultiColorAdapter;
import settings.AppSettings;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class GradientSelectAction extends Lambda implements Function0 {
    final int position;
    final ColorListFragment fragment;

    GradientSelectAction(int i, ColorListFragment colorListFragment) {
        super(0);
        this.position = i;
        this.fragment = colorListFragment;
    }

    public final void applySelection() {
        // No try here: a null listener or adapter, or a position past gradientColors, throws.
        // Example: position 2 sets gradientIndex to 2, sets colorIndex and textureIndex to -1,
        // then calls onGradientSelected(gradientColors[2]).
        AppSettings.colorIndex = -1;
        AppSettings.gradientIndex = this.position;
        AppSettings.textureIndex = -1;
        ColorListFragment.ColorChangeListener colorChangeListener = this.fragment.listener;
        Intrinsics.checkNotNull(colorChangeListener);
        // gradientIndex is a boxed Integer; it is unboxed only after the null check.
        Integer gradientIndex = AppSettings.gradientIndex;
        Intrinsics.checkNotNull(gradientIndex);
        colorChangeListener.onGradientSelected(AppSettings.gradientColors[gradientIndex.intValue()]);
        MultiColorAdapter gradientAdapter = ColorListFragment.getGradientAdapter(this.fragment);
        Intrinsics.checkNotNull(gradientAdapter);
        gradientAdapter.notifyDataSetChanged();
        FontColorAdapter colorAdapter = ColorListFragment.getColorAdapter(this.fragment);
        Intrinsics.checkNotNull(colorAdapter);
        colorAdapter.notifyDataSetChanged();
    }

    @Override
    public Object invoke() {
        applySelection();
        return Unit.INSTANCE;
    }
}
