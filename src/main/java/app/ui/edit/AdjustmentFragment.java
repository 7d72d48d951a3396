/*
 * Shows a horizontal strip of four adjustment tools above four SeekBars, keeps only the selected
 * tool's bar visible, and forwards bar changes to an AdjustmentCallback. onCreateView builds the
 * strip and bars and wires taps through AdjustmentClickListener and dispatchClick to showControls,
 * which records the selection in EditToolAdapter's companion and redraws the strip. Every bar
 * reports to onProgressChanged, which chooses the callback method by the bar's view id. Changes
 * made while no listener is set are not reported.
 */
package app.ui.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.EditToolAdapter;
import com.garranor.curvetext.R;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import utils.ItemClickListener;
import app.locale.LocaleHelper;

public final class AdjustmentFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {


    public static final Factory factory = new Factory(null);
    /**
     * Last value seen from any of the four bars; all bars write this one field.
     */
    private int progress;
    public AdjustmentCallback listener;

    /**
     * Set in onCreateView; showControls needs it non-null and redraws it after each selection.
     */
    private EditToolAdapter adapter;

    public AdjustmentFragment() {
    }

    public final void setListener(AdjustmentCallback listener) {
        this.listener = listener;
    }

    /**
     * Position selects the visible bar: 0 contrast, 1 sharpness, 2 the sb_blur bar, 3 exposure.
     * Any other position changes no visibility but is still stored and the strip still redrawn.
     * For example, a tap on item 2, labelled brightness, leaves only sb_blur shown, whose changes
     * reach onBrightnessChanged.
     */
    private static final void showControls(SeekBar contrastBar, SeekBar sharpnessBar, SeekBar exposureBar, SeekBar blurBar, AdjustmentFragment fragment, View view, int position) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Recorded through EditToolAdapter's companion, not on this fragment's adapter instance,
        // before the rebind below.
        EditToolAdapter.Companion.setSelectedPosition(position);
        if (position != 0) {
            if (position != 1) {
                if (position != 2) {
                    if (position == 3) {
                        contrastBar.setVisibility(View.GONE);
                        sharpnessBar.setVisibility(View.GONE);
                        exposureBar.setVisibility(View.VISIBLE);
                        blurBar.setVisibility(View.GONE);
                    }
                } else {
                    contrastBar.setVisibility(View.GONE);
                    sharpnessBar.setVisibility(View.GONE);
                    exposureBar.setVisibility(View.GONE);
                    blurBar.setVisibility(View.VISIBLE);
                }
            } else {
                contrastBar.setVisibility(View.GONE);
                sharpnessBar.setVisibility(View.VISIBLE);
                exposureBar.setVisibility(View.GONE);
                blurBar.setVisibility(View.GONE);
            }
        } else {
            contrastBar.setVisibility(View.VISIBLE);
            sharpnessBar.setVisibility(View.GONE);
            exposureBar.setVisibility(View.GONE);
            blurBar.setVisibility(View.GONE);
        }
        Intrinsics.checkNotNull(fragment.adapter);
        // Rebinds every item of the strip so the rows are redrawn after the selection changes.
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        // Re-applies the saved app language, if one is set.
        try {
            // requireActivity throws IllegalStateException when the fragment is not attached; the
            // catch below absorbs that and any failure from applyLocale, so super.onResume still
            // runs.
            if (LocaleHelper.INSTANCE.getSavedLanguage(requireActivity()) != null) {
                LocaleHelper localeHelper = LocaleHelper.INSTANCE;
                FragmentActivity requireActivity = requireActivity();
                Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
                localeHelper.applyLocale(requireActivity);
            }
        } catch (Exception e) {
            e.getMessage();
        }
        super.onResume();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Intrinsics.checkNotNullParameter(seekBar, "seekBar");
        this.progress = progress;
        try {
            if (this.listener != null) {
                // Dispatch is by view id, so the ids in fragment_adjustment must match these
                // cases; a bar with any other id is ignored. The int progress is widened to float
                // for the callback.
                switch (seekBar.getId()) {
                    // The bar with id sb_blur drives onBrightnessChanged, matching the brightness
                    // label at strip position 2.
                    case R.id.sb_blur: {
                        AdjustmentCallback adjustmentCallback = this.listener;
                        Intrinsics.checkNotNull(adjustmentCallback);
                        adjustmentCallback.onBrightnessChanged(this.progress);
                        break;
                    }
                    case R.id.sb_contrast: {
                        AdjustmentCallback adjustmentCallback = this.listener;
                        Intrinsics.checkNotNull(adjustmentCallback);
                        adjustmentCallback.onContrastChanged(this.progress);
                        break;
                    }
                    case R.id.sb_exposure: {
                        AdjustmentCallback adjustmentCallback = this.listener;
                        Intrinsics.checkNotNull(adjustmentCallback);
                        adjustmentCallback.onExposureChanged(this.progress);
                        break;
                    }
                    case R.id.sb_sharpness: {
                        AdjustmentCallback adjustmentCallback = this.listener;
                        Intrinsics.checkNotNull(adjustmentCallback);
                        adjustmentCallback.onSharpnessChanged(this.progress);
                        break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Intrinsics.checkNotNullParameter(seekBar, "seekBar");
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Intrinsics.checkNotNullParameter(seekBar, "seekBar");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(R.layout.fragment_adjustment, container, false);
        // Parallel arrays of four, in the order showControls maps to bars: contrast, sharpness,
        // brightness for sb_blur, then the saturation label for the exposure bar.
        int[] icons = new int[]{R.drawable.round_contrast_24, R.drawable.round_fitbit_24, R.drawable.outline_brightness_6_24, R.drawable.round_invert_colors_24};
        String[] names = {getResources().getString(R.string.contrast), getResources().getString(R.string.sharpness), getResources().getString(R.string.brightness), getResources().getString(R.string.saturation)};

        RecyclerView rcvEditItems = view.findViewById(R.id.rcvEditItems);
        SeekBar sbBlur = view.findViewById(R.id.sb_blur);
        SeekBar sbExposure = view.findViewById(R.id.sb_exposure);
        SeekBar sbContrast = view.findViewById(R.id.sb_contrast);
        SeekBar sbSharpness = view.findViewById(R.id.sb_sharpness);
        // Resets the stored selection to tool 0, the contrast tool, each time the view is created.
        EditToolAdapter.Companion.setSelectedPosition(0);
        FragmentActivity requireActivity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
        adapter = new EditToolAdapter(requireActivity, icons, names);
        rcvEditItems.addOnItemTouchListener(new ItemClickListener(requireActivity(), new AdjustmentClickListener(sbContrast,sbSharpness,sbExposure,sbBlur, this)));
        rcvEditItems.setLayoutManager(new LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false));
        rcvEditItems.setItemAnimator(new DefaultItemAnimator());
        rcvEditItems.setAdapter(adapter);

       //Set Blur
        sbBlur.setProgress(0);
        // Progress is clamped to the range in force when setProgress runs, so a start value set
        // before its range is kept only if it fits the bar's range at that moment.
        sbBlur.setMax(100);
        sbBlur.setMin(-100);
        // Listeners are attached last so the start values set above do not reach the callback.
        sbBlur.setOnSeekBarChangeListener(this);

       // Set Exposure
        sbExposure.setProgress(100);
        // Exposure and contrast run 0..200 starting at 100, the midpoint; brightness and sharpness
        // run -100..100 starting at 0.
        sbExposure.setMax(200);
        sbExposure.setMin(0);
        sbExposure.setOnSeekBarChangeListener(this);

        // Set Contrast
        sbContrast.setProgress(100);
        sbContrast.setMax(200);
        sbContrast.setMin(0);
        sbContrast.setOnSeekBarChangeListener(this);

        // Set Sharpness
        sbSharpness.setMax(100);
        sbSharpness.setMin(-100);
        // Here the range is set first, so 0 lies inside -100..100 before the value is applied.
        sbSharpness.setProgress(0);
        sbSharpness.setOnSeekBarChangeListener(this);


        return view;

    }

    /**
     * Static entry used by AdjustmentClickListener; forwards unchanged to the private
     * showControls.
     */
    public static void dispatchClick(SeekBar contrastBar, SeekBar sharpnessBar, SeekBar exposureBar, SeekBar blurBar, AdjustmentFragment guideAdjustmentFragment, View view, int i) {
        showControls(contrastBar, sharpnessBar, exposureBar, blurBar, guideAdjustmentFragment, view, i);
    }


    /**
     * Values are the raw SeekBar progress widened to float: brightness and sharpness -100..100, contrast
     * and exposure 0..200.
     */
    public interface AdjustmentCallback {
        void onContrastChanged(float value);

        void onBrightnessChanged(float value);

        void onExposureChanged(float value);

        void onSharpnessChanged(float value);
    }

    /**
     * Holds no state; the public constructor ignores its marker argument and delegates to the
     * private one, and the static factory field is built through it with null.
     */
    public static final class Factory {
        private Factory() {
        }

        public final AdjustmentFragment create() {
            return new AdjustmentFragment();
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }
    }
}
