/*
 * Shows a glow panel with two controls: a two-row, sideways-scrolling grid of color cells and a
 * seek bar for glow size, each reporting the current color and size to a GlowListener. Color,
 * size, selected index, adapter and bar live in static fields, so they outlive the view and are
 * shared by every instance. The nested GlowAccessor reads and writes them for the picker openers.
 * Tapping cell 0 hands two picker openers and a no-op callback to the interstitial ad helper,
 * while other cells parse a color string from AppSettings.colors.
 */
package app.colorpicker;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.StringColorAdapter;
import ads.InterstitialAdHelper;
import settings.AppSettings;
import utils.ItemClickListener;
import app.locale.LocaleHelper;

import com.garranor.curvetext.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GlowFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {
    public GlowListener listener;
    private RecyclerView recyclerView;
    /**
     * Replaced on every onCreateView; the picker openers refresh it through the accessor.
     */
    private static StringColorAdapter colorAdapter;// Adapter for the color grid
    private static SeekBar glowSeekBar;// SeekBar for controlling the glow effect

    private static int glowSize = 10; // Default glow size
    private static int glowColor = Color.BLACK; // Default glow color
    /**
     * Index into AppSettings.colors; 0 means the custom color chosen in the picker.
     */
    private static int selectedColorIndex = 2; // Default selected color index

    /**
     * Single shared accessor; the null argument only selects the synthetic constructor.
     */
    public static final GlowAccessor accessor = new GlowAccessor(null);

    public static final class GlowAccessor {
        private GlowAccessor() {
        }

        public /* synthetic */ GlowAccessor(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final StringColorAdapter getColorAdapter() {
            return GlowFragment.colorAdapter;
        }

        public final SeekBar getGlowSeekBar() {
            return GlowFragment.glowSeekBar;
        }

        public final int getGlowSize() {
            return GlowFragment.glowSize;
        }

        public final int getGlowColor() {
            return GlowFragment.glowColor;
        }

        public final int getSelectedColorIndex() {
            return GlowFragment.selectedColorIndex;
        }

        public final void setGlowSize(int size) {
            GlowFragment.glowSize = size;
        }

        public final void setGlowColor(int color) {
            GlowFragment.glowColor = color;
        }

        public final void setSelectedColorIndex(int index) {
            GlowFragment.selectedColorIndex = index;
        }
    }

    public final void setGlowListener(GlowListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroyView() {
        // requireActivity() throws when the fragment has no activity; catching here lets
        // super.onDestroyView() still run.
        try {
            // Reapply the saved locale, if any
            if (LocaleHelper.INSTANCE.getSavedLanguage(requireActivity()) != null){
                LocaleHelper.INSTANCE.applyLocale(requireActivity());
            }
        } catch (Exception e) {
            e.getMessage();
        }
        super.onDestroyView();
    }

    // Define a listener interface to communicate glow changes to the parent activity/fragment
    public interface GlowListener {
        void onGlowChanged(int color, int size);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        // Without a listener the bar still moves but glowSize is not updated.
        if (listener == null || seekBar == null) return;

        if (seekBar.getId() == R.id.seekGlowSize) {
            // Progress becomes the size unchanged, so a bar at 25 reports onGlowChanged(glowColor,
            // 25).
            glowSize = progress;
            listener.onGlowChanged(glowColor, glowSize);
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
        View view = inflater.inflate(R.layout.fragment_stock_list, container, false);
        colorAdapter = new StringColorAdapter(AppSettings.colors);
        recyclerView = view.findViewById(R.id.recyclerGlow);
        // A span count of 2 with horizontal orientation gives two rows that scroll sideways.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.HORIZONTAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(colorAdapter);
        recyclerView.addOnItemTouchListener(new ItemClickListener(getActivity(), (view1, position) -> {
            // The first cell opens the custom color picker after an interstitial ad
            if (position == 0) {
                InterstitialAdHelper.Companion.getInstance().showInterstitialAd(requireActivity(), true, true,
                        new GlowColorPickerOpener(this),
                        NoOpCallback.INSTANCE,
                        new GlowColorPickerAltOpener(this)
                );
            } else {
                try {
                    // The index is set before parsing, so a bad color string leaves the new index
                    // paired with the old glowColor.
                    selectedColorIndex = position;
                    glowColor = Color.parseColor(AppSettings.colors[position]);
                    colorAdapter.notifyDataSetChanged();
                    // A null listener throws here after the state and grid are already updated;
                    // the catch below absorbs it.
                    this.listener.onGlowChanged(glowColor, glowSize); // Use the updated glow size
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }));

// Set up the seek bar
        final SeekBar seek = view.findViewById(R.id.seekGlowSize);
        glowSeekBar=seek;
        if (seek != null) {
            // Progress is set before the listener is attached, so restoring the stored size does
            // not echo back through onProgressChanged.
            seek.setProgress(glowSize);
            seek.setOnSeekBarChangeListener(this);
        }

        return view;
    }

}
