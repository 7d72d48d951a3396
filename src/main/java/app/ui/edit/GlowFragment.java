/*
 * Shows a horizontal color list and two sliders, glow and outline, and reports every choice to a
 * GlowCallback that the host supplies through setCallback. Slider positions 0 to 100 are halved
 * into floats from 0.0 to 50.0. Tapping list position 0 hands the glow and outline picker actions
 * to InterstitialAdHelper, while other positions report the effect and redraw the list. The picker
 * actions read this fragment's callback and adapter directly, and AppSettings.selectedColor is
 * global state shared with them.
 */
package app.ui.edit;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.garranor.curvetext.R;

import ads.InterstitialAdHelper;
import app.adapters.ColorListAdapter;
import settings.AppSettings;
import utils.ItemClickListener;
import app.locale.LocaleHelper;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GlowFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {

    /**
     * Instances are obtained with factory.create(), which just calls the no-argument constructor.
     */
    public static final Factory factory = new Factory(null);


    private RecyclerView recyclerView;

    /**
     * Created in onCreateView, so it is null before the view exists, and getAdapter can return
     * that null.
     */
    private ColorListAdapter adapter;

  /**
   * Public so the picker actions can reach it. It is null until setCallback, and each handler that
   * needs it fails checkNotNull while it is still null.
   */
  public   GlowCallback callback;


    /**
     * Glow and outline values arrive already halved, and onEffectSelected gets the raw list
     * position, which is never 0.
     */
    public interface GlowCallback {
        void onEffectSelected(int position);

        void onGlowChanged(float progress);

        void onOutlineChanged(float progress);

        void onColorSelected2(int color);
    }

    /**
     * Static so the picker actions, which hold only the fragment, can reach the private adapter.
     */
    public static final ColorListAdapter getAdapter(GlowFragment fragment) {
        return fragment.adapter;
    }

    /**
     * A locale is applied only when one was saved. Any exception from the lookup is swallowed so
     * super.onResume() still runs.
     */
    @Override
    public void onResume() {
        try {
            LocaleHelper localeHelper = LocaleHelper.INSTANCE;
            if (localeHelper.getSavedLanguage(requireActivity()) != null) {
                FragmentActivity context = requireActivity();
                Intrinsics.checkNotNullExpressionValue(context, "requireActivity()");
                localeHelper.applyLocale(context);
            }
        } catch (Exception e) {
            e.getMessage();
        }
        super.onResume();
    }

    public final void setCallback(GlowCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean z) {
        Intrinsics.checkNotNullParameter(seekBar, "seekBar");
       GlowCallback callback = this.callback;
        Intrinsics.checkNotNull(callback);
        // Example: progress 37 becomes 18.5 and the maximum 100 becomes 50.0. Unlike the outline
        // listener, this call is not wrapped in try, so a missing callback throws out of the
        // slider's change handler.
        callback.onGlowChanged((float) ((double) progress * 0.5d));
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
    @SuppressLint("NotifyDataSetChanged")
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        GlowFragment glowFragment = this;
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View inflate = inflater.inflate(R.layout.fragment_glow_list, viewGroup, false);
     FragmentActivity context = requireActivity();
        Intrinsics.checkNotNullExpressionValue(context, "requireActivity()");
        // The adapter is built before setAdapter below and needs an attached activity;
        // requireActivity throws if the fragment is not attached.
        glowFragment.adapter = new ColorListAdapter(context);
        glowFragment.recyclerView = (RecyclerView) inflate.findViewById(R.id.recycler_view);
        FragmentActivity context1 = glowFragment.getActivity();
        // The list is horizontal and not reversed, so entries scroll left to
        // right.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context1, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView recyclerView = glowFragment.recyclerView;
        Intrinsics.checkNotNull(recyclerView);
        recyclerView.setLayoutManager(linearLayoutManager);
        RecyclerView recyclerView2 = glowFragment.recyclerView;
        Intrinsics.checkNotNull(recyclerView2);
        recyclerView2.setItemAnimator( new DefaultItemAnimator());
        RecyclerView recyclerView3 = glowFragment.recyclerView;
        Intrinsics.checkNotNull(recyclerView3);
        recyclerView3.setAdapter(adapter);
        // 1 marks a color not chosen yet; fall back to the theme accent
        if (AppSettings.selectedColor == 1) {
            AppSettings.selectedColor = requireActivity().getResources().getColor(R.color.accent);
        }
        RecyclerView recyclerView4 = glowFragment.recyclerView;
        Intrinsics.checkNotNull(recyclerView4);
        RecyclerView recyclerView5 = recyclerView4;
        FragmentActivity context2 = glowFragment.getActivity();
        // ItemClickListener turns touches into list positions, which ListenerAdd routes either to
        // the pickers or to the callback.
        ItemClickListener.OnItemClickCallback onItemClickCallback = (view, position) -> ListenerAdd(glowFragment, view, position);
        ItemClickListener itemClickListener = new ItemClickListener(context2, onItemClickCallback);
        recyclerView5.addOnItemTouchListener(itemClickListener);
        SeekBar seekBar = (SeekBar) inflate.findViewById(R.id.sb_glow);
        // Initial values are set before the listener is attached, so setup itself never calls the
        // callback.
        seekBar.setProgress(0);
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(glowFragment);
        SeekBar seekBar2 = (SeekBar) inflate.findViewById(R.id.sbOutline);
        seekBar2.setProgress(0);
        seekBar2.setMax(100);
        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar3, int progress, boolean z) {
                Intrinsics.checkNotNullParameter(seekBar3, "seekBar");
                // Any exception, including one from a callback not yet set, is swallowed here, so
                // dragging the outline slider early changes nothing instead of crashing.
                try {
                    GlowCallback callback = glowFragment.callback;
                    Intrinsics.checkNotNull(callback);
                    callback.onOutlineChanged((float) ((double) progress * 0.5d));
                } catch (Exception e) {
                    e.getMessage();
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

        });
        return inflate;
    }

    private static final void ListenerAdd(GlowFragment this$0, View view, int position) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");

        // The first entry opens the custom color picker through the ad helper
        if (position == 0) {
            InterstitialAdHelper instance = InterstitialAdHelper.Companion.getInstance();
            Intrinsics.checkNotNull(instance);
            FragmentActivity context = this$0.requireActivity();
            Intrinsics.checkNotNullExpressionValue(context, "requireActivity()");
            // Passes the glow picker, NoOpAction and the outline picker along with two true flags;
            // which action runs, and when, is decided inside InterstitialAdHelper.
            instance.showInterstitialAd(context, true, true, new GlowColorPickerAction(this$0), NoOpAction.INSTANCE, new OutlineColorPickerAction(this$0));
        } else {
            GlowCallback callback = this$0.callback;
            Intrinsics.checkNotNull(callback);
            // Because position 0 never reaches this branch, the indexes the callback receives
            // start at 1.
            callback.onEffectSelected(position);
            RecyclerView.Adapter adapter = this$0.adapter;
            Intrinsics.checkNotNull(adapter);
            // The whole list is redrawn after the callback runs, not only the tapped row.
            adapter.notifyDataSetChanged();
        }
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * The marker argument is ignored, and the static field passes null.
         */
        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public final GlowFragment create() {
            return new GlowFragment();
        }
    }
}
