/*
 * Shows two sideways-scrolling grids, preset colors in two rows and gradients in one row, and
 * turns taps into changes of the shared selection fields in AppSettings. A preset tap is handled
 * here directly. A tap on color position 0 or on any gradient is handed to
 * InterstitialAdHelper.showInterstitialAd, together with callback objects from this package:
 * ColorPickerDialogLaunch and its Alt for position 0, GradientSelectAction and its Alt for
 * gradients. Every path that applies a choice writes colorIndex, gradientIndex and textureIndex,
 * calls the ColorChangeListener, then redraws both adapters. The callbacks reach those adapters
 * through the static getters below. setListener must be called before the user taps, and
 * onCreateView must have run before any getter returns an adapter.
 */
package app.ui.edit;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garranor.curvetext.R;

import ads.InterstitialAdHelper;

import app.adapters.FontColorAdapter;
import app.adapters.MultiColorAdapter;
import settings.AppSettings;
import utils.ItemClickListener;
import app.locale.LocaleHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ColorListFragment extends Fragment {
    public static final Companion Companion = new Companion(null);
    private RecyclerView colorRecyclerView;
    private RecyclerView gradientRecyclerView;
    private FontColorAdapter colorAdapter;
    private MultiColorAdapter gradientAdapter;
    /**
     * Set through setListener. The click paths pass it to Intrinsics.checkNotNull, which throws
     * NullPointerException when it is unset; onColorItemClick catches that, the gradient path does
     * not.
     */
    public ColorChangeListener listener;

    // Accessors used by the color picker and gradient actions
    public static final FontColorAdapter getColorAdapter(ColorListFragment fragment) {
        return fragment.colorAdapter;
    }

    /**
     * Both getters return null until onCreateView has built the adapters.
     */
    public static final MultiColorAdapter getGradientAdapter(ColorListFragment fragment) {
        return fragment.gradientAdapter;
    }

    /**
     * onColorSelected receives a packed ARGB int, either parsed from AppSettings.colors or picked
     * in the dialog; onGradientSelected receives one row of AppSettings.gradientColors.
     */
    public interface ColorChangeListener {
        void onColorSelected(int i);

        void onGradientSelected(int[] iArr);
    }

    // Re-applies the saved app locale when the fragment goes away
    @Override
    public void onDestroy() {
        // requireActivity throws IllegalStateException once the fragment is detached; the catch
        // discards it so super.onDestroy is still reached.
        try {
            LocaleHelper localeHelper = LocaleHelper.instance;
            if (localeHelper.getSavedLanguage(requireActivity()) != null) {
                FragmentActivity requireActivity = requireActivity();
                Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
                localeHelper.applyLocale(requireActivity);
            }
        } catch (Exception e) {
            e.getMessage();
        }
        super.onDestroy();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Creates the fragment without an arguments bundle; its state comes from AppSettings and
         * setListener.
         */
        public static ColorListFragment newInstance() {
            return new ColorListFragment();
        }
    }

    public final void setListener(ColorChangeListener colorChangeListener) {
        this.listener = colorChangeListener;
    }

    @SuppressLint({"NotifyDataSetChanged"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View inflate = inflater.inflate(R.layout.fragment_color_list_new, viewGroup, false);
        FragmentActivity requireActivity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
        // Both adapters are built before the views are looked up, and both need the host activity,
        // so this throws if the fragment is not attached.
        this.gradientAdapter = new MultiColorAdapter(requireActivity);
        FragmentActivity requireActivity2 = requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity2, "requireActivity()");
        this.colorAdapter = new FontColorAdapter(requireActivity2);
        this.gradientRecyclerView = (RecyclerView) inflate.findViewById(R.id.recycler_viewGra);
        this.colorRecyclerView = (RecyclerView) inflate.findViewById(R.id.recycler_view);
        RecyclerView recyclerView = this.colorRecyclerView;
        Intrinsics.checkNotNull(recyclerView);
        // A span count of 2 with orientation 0 (horizontal) gives two rows that scroll sideways;
        // the gradient grid below uses a span of 1, a single row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2, 0, false));
        RecyclerView recyclerView2 = this.gradientRecyclerView;
        Intrinsics.checkNotNull(recyclerView2);
        recyclerView2.setLayoutManager(new GridLayoutManager(getActivity(), 1, 0, false));
        RecyclerView recyclerView3 = this.gradientRecyclerView;
        Intrinsics.checkNotNull(recyclerView3);
        recyclerView3.setItemAnimator(new DefaultItemAnimator());
        RecyclerView recyclerView4 = this.colorRecyclerView;
        Intrinsics.checkNotNull(recyclerView4);
        recyclerView4.setItemAnimator(new DefaultItemAnimator());
        RecyclerView recyclerView5 = this.colorRecyclerView;
        Intrinsics.checkNotNull(recyclerView5);
        recyclerView5.setAdapter(this.colorAdapter);
        RecyclerView recyclerView6 = this.gradientRecyclerView;
        Intrinsics.checkNotNull(recyclerView6);
        recyclerView6.setAdapter(this.gradientAdapter);
        // A selectedColor of 1 is replaced by the colorAccent resource color before the grids
        // first draw.
        if (AppSettings.selectedColor == 1) {
            AppSettings.selectedColor = requireActivity().getResources().getColor(R.color.colorAccent);
        }
        RecyclerView recyclerView7 = this.colorRecyclerView;
        Intrinsics.checkNotNull(recyclerView7);
        // ItemClickListener forwards each tap to onColorItemClick with the tapped index.
        recyclerView7.addOnItemTouchListener(new ItemClickListener(getActivity(),
                (view, i) -> onColorItemClick(ColorListFragment.this, view, i)));
        RecyclerView recyclerView8 = this.gradientRecyclerView;
        Intrinsics.checkNotNull(recyclerView8);
        recyclerView8.addOnItemTouchListener(new ItemClickListener(getActivity(),
                (view, i) -> onGradientItemClick(ColorListFragment.this, view, i)));
        return inflate;
    }

    // Position 0 opens the color picker dialog, the others apply a preset color
    private static final void onColorItemClick(final ColorListFragment this$0, View view, final int i) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (i == 0) {
            // The helper gets TRUE for both flags and three callbacks: ColorPickerDialogLaunch,
            // NoOpAction and ColorPickerDialogLaunchAlt. Which of them runs is decided inside
            // InterstitialAdHelper. This call is outside the try, so a null helper throws.
            InterstitialAdHelper adHelper = InterstitialAdHelper.Companion.getInstance();
            Intrinsics.checkNotNull(adHelper);
            FragmentActivity requireActivity = this$0.requireActivity();
            Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
            Boolean bool = Boolean.TRUE;
            adHelper.showInterstitialAd(requireActivity, bool, bool, new ColorPickerDialogLaunch(this$0),
                    NoOpAction.instance, new ColorPickerDialogLaunchAlt(this$0));
            return;
        }
        try {
            // A preset becomes the only active fill, because texture and gradient are cleared.
            // Example: tapping position 3 sets colorIndex to 3 and sends
            // Color.parseColor(AppSettings.colors[3]).
            AppSettings.colorIndex = i;
            AppSettings.textureIndex = -1;
            AppSettings.gradientIndex = -1;
            ColorChangeListener colorChangeListener = this$0.listener;
            Intrinsics.checkNotNull(colorChangeListener);
            // An unparseable string makes parseColor throw IllegalArgumentException, and an index
            // past the array also throws. The catch prints the trace, and the three indexes stay
            // as already written.
            colorChangeListener.onColorSelected(Color.parseColor(AppSettings.colors[i]));
            FontColorAdapter fontColorAdapter = this$0.colorAdapter;
            Intrinsics.checkNotNull(fontColorAdapter);
            // Both adapters are notified, not just this one, since gradientIndex was reset as
            // well.
            fontColorAdapter.notifyDataSetChanged();
            MultiColorAdapter multiColorAdapter = this$0.gradientAdapter;
            Intrinsics.checkNotNull(multiColorAdapter);
            multiColorAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final void onGradientItemClick(final ColorListFragment this$0, View view, final int i) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Unlike preset colors, every gradient tap goes through the ad helper. The tapped index is
        // captured in GradientSelectAction and GradientSelectActionAlt. Nothing here catches
        // exceptions.
        InterstitialAdHelper adHelper = InterstitialAdHelper.Companion.getInstance();
        Intrinsics.checkNotNull(adHelper);
        FragmentActivity requireActivity = this$0.requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
        // The second argument is the default, not forced
        adHelper.showInterstitialAd(requireActivity, Boolean.FALSE, Boolean.TRUE,
                new GradientSelectAction(i, this$0), NoOpActionAlt.instance, new GradientSelectActionAlt(i, this$0));
    }
}
