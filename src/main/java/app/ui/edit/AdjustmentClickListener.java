/*
 * Carries the four adjustment SeekBars and their fragment so that a tap on the tool strip can be
 * handed, with its position, to AdjustmentFragment.dispatchClick.
 */
package app.ui.edit;

import android.view.View;
import android.widget.SeekBar;

import utils.ItemClickListener;

public final class AdjustmentClickListener implements ItemClickListener.OnItemClickCallback {
    public final AdjustmentFragment fragment;
    public final SeekBar blurBar;
    public final SeekBar contrastBar;
    public final SeekBar sharpnessBar;

    public final SeekBar exposureBar;


    public AdjustmentClickListener(SeekBar contrastBar, SeekBar sharpnessBar, SeekBar exposureBar, SeekBar blurBar, AdjustmentFragment fragment) {
        this.contrastBar = contrastBar;
        this.sharpnessBar = sharpnessBar;
        this.exposureBar = exposureBar;
        this.blurBar = blurBar;
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(View view, int position) {
        // Argument order matters: dispatchClick takes contrast, sharpness, exposure, then blur,
        // the same order as the constructor.
        AdjustmentFragment.dispatchClick(contrastBar, sharpnessBar, exposureBar, blurBar, fragment, view, position);
    }
}
