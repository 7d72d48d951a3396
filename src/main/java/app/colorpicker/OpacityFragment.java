/*
 * Shows one SeekBar for opacity and reports each change to an OpacityListener. The value lives in
 * a static field that starts at 100. A rebuilt view therefore starts its bar at the last value,
 * and other classes can read or set it through the companion. The fragment is the bar's own change
 * listener. It stores the new progress only when a listener is set and the event comes from the
 * opacity bar. The static seekBar reference lets other classes reach the bar that is currently
 * shown.
 */
package app.colorpicker;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.locale.LocaleHelper;

import com.garranor.curvetext.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class OpacityFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {
    /**
     * Shared by every instance. setOpacity changes this value without moving a bar that is already
     * shown.
     */
    private static int opacity = 100;
    /**
     * Holds the bar of the shown view. Each onCreateView replaces it and onDestroyView clears it while
     * it still is that view's.
     */
    private static SeekBar seekBar;
    public static final OpacityCompanion companion = new OpacityCompanion((DefaultConstructorMarker) null);
    public OpacityListener listener;

    public static final int getOpacity() {
        return opacity;
    }

    public static final SeekBar getSeekBar() {
        return seekBar;
    }

    public static final void setOpacity(int i) {
        opacity = i;
    }

    @Override
    public void onDestroyView() {
        try {
            if (LocaleHelper.instance.getSavedLanguage(requireActivity()) != null) {
                LocaleHelper localeHelper = LocaleHelper.instance;
                FragmentActivity requireActivity = requireActivity();
                Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
                localeHelper.applyLocale(requireActivity);
            }
        } catch (Exception e) {
            String message = e.getMessage();
        }
        // A replacing panel's view is created before this one goes: only this view's own bar is let go.
        View view = getView();
        // The check compares by identity: findViewById on this view returns the stored object only
        // while no newer view has replaced the field.
        if (view != null && seekBar == view.findViewById(R.id.seekbarOpacity)) {
            seekBar = null;
        }
        super.onDestroyView();
    }

    public final void setListener(OpacityListener opacityListener) {
        this.listener = opacityListener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar2, int progress, boolean fromUser) {
        // Events from other bars, or events with no listener set, are ignored and leave opacity
        // unchanged. fromUser is not checked, so calls to setProgress from code also count. For
        // example, moving the bar to 40 stores 40 and calls onOpacityChanged2(40).
        if (this.listener != null && seekBar2 != null && seekBar2.getId() == R.id.seekbarOpacity) {
            opacity = progress;
            OpacityListener listener = this.listener;
            Intrinsics.checkNotNull(listener);
            listener.onOpacityChanged2(opacity);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar2) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar2) {
    }

    @Override
    @SuppressLint({"NotifyDataSetChanged"})
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View inflate = inflater.inflate(R.layout.fragment_opacity_image, container, false);
        // The change listener is attached before setProgress. Restoring the saved value can
        // therefore fire onProgressChanged when that value differs from the layout's, and the
        // value is then reported if a listener is set.
        seekBar = inflate.findViewById(R.id.seekbarOpacity);
        SeekBar bar = seekBar;
        if (bar != null) {
            bar.setOnSeekBarChangeListener(this);
        }
        ProgressBar progressBar = seekBar;
        if (progressBar != null) {
            // The range comes from the layout. The bar clamps a stored value that lies outside it.
            progressBar.setProgress(opacity);
        }
        return inflate;
    }

    public static final class OpacityCompanion {
        private OpacityCompanion() {
        }

        public OpacityCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final int getOpacity() {
            return OpacityFragment.getOpacity();
        }

        /**
         * Sets only the stored value; it neither moves the shown bar nor calls the listener.
         */
        public final void setOpacity(int i) {
            OpacityFragment.setOpacity(i);
        }

        public final SeekBar getSeekBar() {
            return OpacityFragment.getSeekBar();
        }
    }

    public interface OpacityListener {
        void onOpacityChanged2(int i);
    }
}
