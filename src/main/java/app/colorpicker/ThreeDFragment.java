/*
 * Shows two seek bars that set an X and a Y position and reports the pair, as floats, to a
 * PositionListener whenever either bar moves. Both values and both bars are static and are read
 * and written through the nested ThreeDAccessor. onCreateView fills the new bars from the stored
 * values, and onDestroyView drops the bar references. A listener must be set for moves to be
 * stored or reported.
 */
package app.colorpicker;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.locale.LocaleHelper;

import com.garranor.curvetext.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * X and Y positions are static, so they outlive the view and are shared by
 * every instance.
 */
public final class ThreeDFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {

    public PositionListener listener;

    /**
     * Hold the current view's bars; they are null between onDestroyView and the next onCreateView.
     */
    private static SeekBar seekBarX;
    private static SeekBar seekBarY;
    /**
     * Raw seek bar progress, starting at 0 for both axes.
     */
    private static int positionX = 0; // Store the X position
    private static int positionY = 0; // Store the Y position


    public static final ThreeDAccessor accessor = new ThreeDAccessor(null);

    public static final class ThreeDAccessor {
        private ThreeDAccessor() {
        }

        public /* synthetic */ ThreeDAccessor(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final int getPositionX() {
            return positionX;
        }

        public final int getPositionY() {
            return positionY;
        }

        public final void setPositionX(int positionX) {
            ThreeDFragment.positionX = positionX;
        }

        public final void setPositionY(int positionY) {
            ThreeDFragment.positionY = positionY;
        }

        public final SeekBar getSeekBarX() {
            return seekBarX;
        }

        public final SeekBar getSeekBarY() {
            return seekBarY;
        }
    }

    public interface PositionListener {
        void onPositionChanged(float x, float y);
    }

    @Override
    public void onDestroyView() {
        try {
            // Reapply the saved locale, if any
            if (LocaleHelper.INSTANCE.getSavedLanguage(requireActivity()) != null){
                LocaleHelper.INSTANCE.applyLocale(requireActivity());
            }
        } catch (Exception e) {
            e.getMessage();
        }
        // Cleared without checking which view owns them, so after any instance's view is destroyed
        // the accessor returns null for both bars until a view is created again.
        ThreeDFragment.seekBarX = null;
        ThreeDFragment.seekBarY = null;
        super.onDestroyView();
    }

    public final void setPositionListener(PositionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        // With no listener, a move is neither stored nor reported.
        if (listener == null || seekBar == null) return;

        switch (seekBar.getId()) {
            case R.id.seekbarX:
                positionX = progress;
                break;
            case R.id.seekbarY:
                positionY = progress;
                break;
            default:
                // Bars other than X and Y return early, so no report goes out for them.
                return;
        }
            // Both axes are always sent together: moving X to 37 while Y holds 12 reports (37.0,
            // 12.0).
            listener.onPositionChanged(positionX * 1.0F, positionY * 1.0F);

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_three_d, container, false);

        // Initialize the SeekBars
        ThreeDFragment.seekBarX = view.findViewById(R.id.seekbarX);
        if (ThreeDFragment.seekBarX != null) {
            // The listener goes on before setProgress, so restoring a stored value that differs
            // from the bar's current progress is reported at once, with the other axis taken from
            // its stored static.
            ThreeDFragment.seekBarX.setOnSeekBarChangeListener(this);
        }
        if (ThreeDFragment.seekBarX != null) {
            ThreeDFragment.seekBarX.setProgress(positionX);
        }

        ThreeDFragment.seekBarY = view.findViewById(R.id.seekbarY);
        if (ThreeDFragment.seekBarY != null) {
            ThreeDFragment.seekBarY.setOnSeekBarChangeListener(this);
        }
        if (ThreeDFragment.seekBarY != null) {
            ThreeDFragment.seekBarY.setProgress(positionY);
        }

        return view;
    }
}
