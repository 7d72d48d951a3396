/*
 * Lets the user pick one of four blur types from a horizontal strip and set its strength with one
 * SeekBar, reporting each change as a type position and value to a BlurCallback. The chosen type
 * and the bar value live in SelectableIconAdapter's companion rather than in this fragment, and
 * onCreateView reads both back when the view is built. Tapping a type sets the bar's range,
 * -100..100 for the bilateral item and 0..25 for the others, then reports the stored value again;
 * moving the bar stores the new value first and reports it only once a type is stored.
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

import app.adapters.SelectableIconAdapter;
import com.garranor.curvetext.R;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import utils.ItemClickListener;
import app.locale.LocaleHelper;

public final class BlurFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {

    public static final Factory factory = new Factory(null);
    /**
     * Slider moves skip the report when this is null; a tap with no listener skips its report
     * through the caught NullPointerException.
     */
    public BlurCallback listener;
    private SelectableIconAdapter adapter;

    public BlurFragment() {
    }


    public final void setListener(BlurCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onResume() {
        // Re-applies the saved app language, if one is set.
        try {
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
        // Stored before the listener check, so the value is kept even when nothing is listening.
        SelectableIconAdapter.Companion.setSelectedIndex(progress);
        try {
            if (this.listener != null) {
                // Null until a type is stored; with none, the value is kept but not reported.
                Number selectedPosition = SelectableIconAdapter.Companion.getSelectedPosition();
                if (selectedPosition != null) {
                    BlurCallback blurCallback = this.listener;
                    Intrinsics.checkNotNull(blurCallback);
                    blurCallback.onBlurParamChanged(selectedPosition.intValue(), SelectableIconAdapter.Companion.getSelectedIndex());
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
        View view = inflater.inflate(R.layout.fragment_blur, container, false);
        int[] icons = new int[]{R.drawable.round_blur_circular_24, R.drawable.round_blur_linear_24, R.drawable.round_lens_blur_24, R.drawable.baseline_deblur_24};
        String[] names = {getResources().getString(R.string.gaussian), getResources().getString(R.string.box), getResources().getString(R.string.zoom_blur), getResources().getString(R.string.bilateral)};
        RecyclerView rcvEditItems = view.findViewById(R.id.rcvEditItems);
        SeekBar sbBlur = view.findViewById(R.id.sb_blur);
        // Applied before this view's range is set below, so it may be clamped here; the call
        // further down repeats it once the stored type's range is in place.
        sbBlur.setProgress(SelectableIconAdapter.Companion.getSelectedIndex());

        FragmentActivity requireActivity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
        adapter = new SelectableIconAdapter(requireActivity, icons, names);

        // A tap stores the type, sets that type's range, redraws the strip and reports the stored
        // value again; each stage has its own try, so a failing redraw still lets the value be
        // reported.
        rcvEditItems.addOnItemTouchListener(new ItemClickListener(requireActivity(),  (view1, position) -> {
            SelectableIconAdapter.Companion.setSelectedPosition(position);
            try {
                // The bilateral item (index 3) uses a signed range
                if (position ==3){
                    sbBlur.setMax(100);
                    sbBlur.setMin(-100);
                    RecyclerView.Adapter<?> iconAdapter = this.adapter;
                    Intrinsics.checkNotNull(iconAdapter);
                    iconAdapter.notifyDataSetChanged();
                }else{
                    // Switching away from bilateral narrows the range, so a stored 80 shows as 25
                    // and a stored -40 as 0.
                    sbBlur.setMax(25);
                    sbBlur.setMin(0);
                    RecyclerView.Adapter<?> iconAdapter = this.adapter;
                    Intrinsics.checkNotNull(iconAdapter);
                    iconAdapter.notifyDataSetChanged();
                }
            } catch (Exception ignored) {
            }
            try {
                // By now this fragment is the bar's listener, so a changed progress here also
                // passes through onProgressChanged.
                sbBlur.setProgress(SelectableIconAdapter.Companion.getSelectedIndex());
                Number selectedPosition = SelectableIconAdapter.Companion.getSelectedPosition();
                if (selectedPosition != null) {
                    BlurCallback blurCallback = this.listener;
                    // Throws NullPointerException when no listener is set; the catch below then
                    // drops the report.
                    Intrinsics.checkNotNull(blurCallback);
                    blurCallback.onBlurParamChanged(selectedPosition.intValue(), SelectableIconAdapter.Companion.getSelectedIndex());
                }
            } catch (Exception ignored) {
            }
        }));

        try {
            rcvEditItems.setLayoutManager(new LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false));
            rcvEditItems.setItemAnimator(new DefaultItemAnimator());
            rcvEditItems.setAdapter(adapter);
            // Shows the stored type's range and value again. Because the listener is attached
            // afterwards, this does not reset the companion's stored value.
            boolean bilateral = Integer.valueOf(3).equals(SelectableIconAdapter.Companion.getSelectedPosition());

            sbBlur.setMax(bilateral ? 100 : 25);
            sbBlur.setMin(bilateral ? -100 : 0);
            sbBlur.setProgress(SelectableIconAdapter.Companion.getSelectedIndex());
            // If any step in this try fails, the rest is skipped, including attaching this
            // listener.
            sbBlur.setOnSeekBarChangeListener(this);
        } catch (Exception ignored) {
        }

        return view;
    }


    public interface BlurCallback {

        /**
         * position is the blur type's strip index and value the bar's progress as stored in the
         * companion.
         */
        void onBlurParamChanged(int position, float value);
    }

    public static final class Factory {


        private Factory() {
        }

        public final BlurFragment create() {
            return new BlurFragment();
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }
    }
}
