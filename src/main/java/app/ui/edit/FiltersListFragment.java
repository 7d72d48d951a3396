/*
 * A list fragment whose items come from AppSettings.getFonts, with an opacity seek bar below. The
 * list uses FontListAdapter, given the position passed to newInstance. An item tap sends its index
 * and the adapter itself to FilterListener.onItemSelected. Seek bar moves send the raw progress to
 * onOpacityChanged. The fragment is its own seek bar listener, and the listener field must be set
 * before a list tap, or that tap throws.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garranor.curvetext.R;

import app.adapters.FontListAdapter;
import settings.AppSettings;
import model.FontItem;
import utils.ItemClickListener;
import app.locale.LocaleHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/**
 * Lists the items from AppSettings.getFonts in a two-row horizontal grid, with an opacity
 * seek bar. Both report to FilterListener.
 */
public final class FiltersListFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {
    private RecyclerView recyclerView;
    private FontListAdapter adapter;
    /**
     * The seek bar path skips a null listener; the item path throws NullPointerException on one.
     */
    public FilterListener listener;
    /**
     * Read from the arguments in onCreateView, defaulting to 0, and passed as the third
     * FontListAdapter argument.
     */
    private int fontClickPos;
    public static final Companion Companion = new Companion(null);
    /**
     * onOpacityChanged gets the progress widened to float with no scaling, so 40 arrives as 40.0f.
     * onItemSelected gets the tapped index and the adapter.
     */
    public interface FilterListener {
        void onOpacityChanged(float f);

        void onItemSelected(int i, FontListAdapter fontListAdapter);
    }

    // Re-applies the saved app locale when the fragment goes away
    @Override
    public void onDestroy() {
        // A detached fragment makes requireActivity throw; the exception is dropped so
        // super.onDestroy still runs.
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
         * Stores i under "fontClickPos"; onCreateView reads it back under the same key.
         */
        public static FiltersListFragment newInstance(int i) {
            FiltersListFragment filtersListFragment = new FiltersListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("fontClickPos", i);
            filtersListFragment.setArguments(bundle);
            return filtersListFragment;
        }
    }

    public final void setListener(FilterListener filterListener) {
        this.listener = filterListener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        Intrinsics.checkNotNullParameter(seekBar, "seekBar");
        // Only seekbar_opacity is forwarded. The fromUser flag is not checked, so programmatic
        // setProgress calls are reported too.
        if (this.listener != null && seekBar.getId() == R.id.seekbar_opacity) {
            FilterListener filterListener = this.listener;
            Intrinsics.checkNotNull(filterListener);
            filterListener.onOpacityChanged(i);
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
    public void onCreate(Bundle bundle) {
        // Only delegates to the superclass; all setup happens in onCreateView.
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View inflate = inflater.inflate(R.layout.fragment_filters_list, viewGroup, false);
        // requireArguments throws IllegalStateException when no bundle was set, for example when
        // the fragment was built without newInstance; fontClickPos then stays 0.
        try {
            this.fontClickPos = requireArguments().getInt("fontClickPos", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // If loading fonts or building the adapter fails, adapter stays null, and
            // setAdapter(null) below leaves the grid empty.
            FragmentActivity requireActivity = requireActivity();
            Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
            FragmentActivity requireActivity2 = requireActivity();
            Intrinsics.checkNotNullExpressionValue(requireActivity2, "requireActivity()");
            ArrayList<FontItem> loadFontItems = AppSettings.getFonts(requireActivity2);
            Intrinsics.checkNotNull(loadFontItems);
            this.adapter = new FontListAdapter(requireActivity, loadFontItems, this.fontClickPos);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        View findViewById = inflate.findViewById(R.id.recycler_view);
        this.recyclerView = (RecyclerView) findViewById;
        Intrinsics.checkNotNull(findViewById);
        ((RecyclerView) findViewById).setLayoutManager(new GridLayoutManager(requireActivity(), 2, 0, false));
        RecyclerView recyclerView = this.recyclerView;
        Intrinsics.checkNotNull(recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        RecyclerView recyclerView2 = this.recyclerView;
        Intrinsics.checkNotNull(recyclerView2);
        recyclerView2.setAdapter(this.adapter);
        RecyclerView recyclerView3 = this.recyclerView;
        Intrinsics.checkNotNull(recyclerView3);
        ItemClickListener.OnItemClickListener onItemClickCallback = (view, i) -> onItemClick(FiltersListFragment.this, view, i);
        FragmentActivity requireActivity3 = requireActivity();
        recyclerView3.addOnItemTouchListener(new ItemClickListener(requireActivity3, onItemClickCallback));
        ((SeekBar) inflate.findViewById(R.id.seekbar_opacity)).setOnSeekBarChangeListener(this);
        return inflate;
    }

    /**
     * No try here: an unset listener throws, and a null adapter is passed on as is.
     */
    private static final void onItemClick(FiltersListFragment this$0, View view, int i) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        FilterListener filterListener = this$0.listener;
        Intrinsics.checkNotNull(filterListener);
        filterListener.onItemSelected(i, this$0.adapter);
    }
}
