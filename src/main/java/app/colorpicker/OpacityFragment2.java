/*
 * Shows a single opacity seek bar and reports each change to an OpacityListener. The value is kept
 * in a static field, so it survives view recreation and is shared by all instances. The bar is
 * also held statically and is exposed, along with the value, through the nested OpacityAccessor.
 * onCreateView restores the stored value into the new bar, and onDestroyView lets go of the bar
 * only when it still belongs to the view being destroyed.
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

public final class OpacityFragment2 extends Fragment implements SeekBar.OnSeekBarChangeListener {
    private static SeekBar opacitySeekBar;
    /**
     * Starts at 100 and holds whatever the bar last reported while a listener was set.
     */
    private static int opacity = 100;
    public OpacityListener listener;

    public static final OpacityAccessor accessor = new OpacityAccessor(null);

    // Define a listener interface to communicate with the parent
    public interface OpacityListener {
        void onOpacityChanged(int progress);
    }

    public static final class OpacityAccessor {
        private OpacityAccessor() {
        }

        public /* synthetic */ OpacityAccessor(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final int getOpacity() {
            return opacity;
        }

        public final void setOpacity(int opacity) {
            OpacityFragment2.opacity = opacity;
        }

        public final SeekBar getOpacitySeekBar() {
            return opacitySeekBar;
        }
    }

    public final void setOpacityListener(OpacityListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroyView() {
        // Catching here, including requireActivity() failing without an activity, keeps the bar
        // cleanup and super.onDestroyView() reachable.
        try {
            // Reapply the saved locale, if any
            if (LocaleHelper.INSTANCE.getSavedLanguage(requireActivity()) != null){
                LocaleHelper.INSTANCE.applyLocale(requireActivity());
            }
        } catch (Exception e) {
            e.getMessage();
        }
        // A replacing panel's view is created before this one goes: only this view's own bar is let go.
        View view = getView();
        if (view != null && OpacityFragment2.opacitySeekBar == view.findViewById(R.id.seekbarOpacity)) {
            OpacityFragment2.opacitySeekBar = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes that arrive with no listener are not stored, so opacity keeps its old value.
        if (listener != null && seekBar != null && seekBar.getId() == R.id.seekbarOpacity) {
            opacity = progress;
            // The raw progress is passed on; for example, a bar at 40 calls onOpacityChanged(40).
            listener.onOpacityChanged(progress); // Notify the listener
        }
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
        View view = inflater.inflate(R.layout.fragment_opacity_n, container, false);

        // Set up the seekbar to control opacity
        OpacityFragment2.opacitySeekBar = view.findViewById(R.id.seekbarOpacity);
        if (OpacityFragment2.opacitySeekBar != null) {
            // The listener is attached before setProgress, so restoring a stored value that
            // differs from the bar's current one is reported through onProgressChanged with
            // fromUser false.
            OpacityFragment2.opacitySeekBar.setOnSeekBarChangeListener(this);
        }
        if (OpacityFragment2.opacitySeekBar != null) {
            OpacityFragment2.opacitySeekBar.setProgress(opacity);
        }

        return view;
    }
}
