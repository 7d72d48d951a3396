/*
 * Shows a grid of preset colours and reports the chosen colour, as an ARGB int, to a HueListener.
 * Cell 0 opens a colour wheel dialog instead; pressing OK there stores index 0 and passes on the
 * wheel's colour. Any other cell stores its position in AppSettings.colorIndex, parses the
 * AppSettings.colors entry at that position and passes on the result. Both paths notify the static
 * adapter and then call the listener. The adapter and the last colour are static fields, shared by
 * every instance.
 */
package app.colorpicker;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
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

import app.adapters.ColorListAdapter;
import app.locale.LocaleHelper;
import settings.AppSettings;
import utils.ItemClickListener;

import com.garranor.curvetext.R;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class HueFragment extends Fragment {
    /**
     * Replaced on each onCreateView. While it is null, the handlers throw at their null check and
     * their catch blocks drop the tap.
     */
    private static ColorListAdapter adapter = null;
    public static final HueCompanion companion = new HueCompanion((DefaultConstructorMarker) null);
    /**
     * Last colour sent to the listener. It is written only by the two handlers below.
     */
    private static int pickedColor;
    public HueListener listener;
    private RecyclerView recyclerView;

    public static final ColorListAdapter getAdapter() {
        return adapter;
    }

    public static final int getSelectedIndex() {
        // The grid's adapter marks the cell at AppSettings.colorIndex, so the index is kept there.
        return AppSettings.colorIndex;
    }

    public static final void setSelectedIndex(int i) {
        AppSettings.colorIndex = i;
    }

    public static final class HueCompanion {
        private HueCompanion() {
        }

        public HueCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final ColorListAdapter getAdapter() {
            return HueFragment.getAdapter();
        }

        public final int getSelectedIndex() {
            return HueFragment.getSelectedIndex();
        }

        public final void setSelectedIndex(int i) {
            HueFragment.setSelectedIndex(i);
        }
    }

    private static final void onItemClick(HueFragment this$0, View view, int position) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Position 0 is the custom colour cell, so it never reads AppSettings.colors.
        if (position == 0) {
            // The wheel starts at opaque white, in the flower style with
            // density 12. Only OK reports a colour; live changes and cancel do nothing.
            ColorPickerDialogBuilder.with(this$0.getActivity()).setTitle(this$0.requireActivity().getResources().getString(R.string.choose)).initialColor(Color.WHITE).wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).density(12).setOnColorChangedListener(i -> onColorChanged(i)).setPositiveButton(this$0.requireActivity().getResources().getString(R.string.ok), (dialog, selectedColor, allColors) -> onColorChosen(this$0, dialog, selectedColor, allColors)).setNegativeButton(this$0.requireActivity().getResources().getString(R.string.cancel), (dialog, which) -> onDialogCancel(dialog, which)).build().show();
            return;
        }
        try {
            // The index is stored before parsing. If parseColor throws, the catch ends the tap
            // before the adapter and the listener are reached, and the index stays changed.
            AppSettings.colorIndex = position;
            // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB". For example,
            // "#FF0000" gives 0xFFFF0000, which is opaque red. The position must be within
            // AppSettings.colors, or the lookup throws.
            pickedColor = Color.parseColor(AppSettings.colors[position]);
            RecyclerView.Adapter colorAdapter = adapter;
            Intrinsics.checkNotNull(colorAdapter);
            // Redraws the grid so that the mark moves to the new colorIndex.
            colorAdapter.notifyDataSetChanged();
            HueListener listener = this$0.listener;
            Intrinsics.checkNotNull(listener);
            listener.onColorPicked(pickedColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final void onColorChanged(int i) {
    }

    /**
     * OK handler of the wheel. It stores index 0 so that the custom cell carries the mark, keeps
     * the chosen ARGB colour, redraws the grid and calls the listener. allColors is not read, and
     * any exception is dropped silently.
     */
    private static final void onColorChosen(HueFragment this$0, DialogInterface dialog, int selectedColor, Integer[] allColors) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        try {
            AppSettings.colorIndex = 0;
            pickedColor = selectedColor;
            RecyclerView.Adapter colorAdapter = adapter;
            Intrinsics.checkNotNull(colorAdapter);
            colorAdapter.notifyDataSetChanged();
            HueListener listener = this$0.listener;
            Intrinsics.checkNotNull(listener);
            listener.onColorPicked(pickedColor);
        } catch (Exception e) {
        }
    }

    private static final void onDialogCancel(DialogInterface dialog, int which) {
    }

    @Override
    public void onDestroyView() {
        // Applies the saved language again if one exists. Failures are dropped so that
        // super.onDestroyView always runs.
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
        super.onDestroyView();
    }

    public final void setListener(HueListener hueListener) {
        this.listener = hueListener;
    }

    @Override
    @SuppressLint({"NotifyDataSetChanged"})
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View inflate = inflater.inflate(R.layout.fragment_hue_image, container, false);
        // A new adapter replaces the static one each time the view is built, so the handlers
        // notify the grid that was built last.
        adapter = new ColorListAdapter(requireActivity());
        this.recyclerView = inflate.findViewById(R.id.recyclerHueColor);
        RecyclerView recyclerView2 = this.recyclerView;
        Intrinsics.checkNotNull(recyclerView2);
        // Span count 3 with horizontal orientation gives three rows that scroll sideways.
        recyclerView2.setLayoutManager(new GridLayoutManager(getActivity(), 3, GridLayoutManager.HORIZONTAL, false));
        RecyclerView recyclerView3 = this.recyclerView;
        Intrinsics.checkNotNull(recyclerView3);
        recyclerView3.setItemAnimator(new DefaultItemAnimator());
        RecyclerView recyclerView4 = this.recyclerView;
        Intrinsics.checkNotNull(recyclerView4);
        recyclerView4.setAdapter(adapter);
        RecyclerView recyclerView5 = this.recyclerView;
        Intrinsics.checkNotNull(recyclerView5);
        // Touches are mapped to positions and routed to onItemClick with this fragment.
        recyclerView5.addOnItemTouchListener(new ItemClickListener(getActivity(), (itemView, position) -> onItemClick(this, itemView, position)));
        return inflate;
    }

    public interface HueListener {
        /**
         * For preset cells the int is the parsed string; for the wheel it is the chosen colour.
         */
        void onColorPicked(int i);
    }
}
