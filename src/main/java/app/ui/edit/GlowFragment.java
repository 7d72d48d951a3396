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
import androidx.recyclerview.widget.c_2;

import com.garranor.curvetext.R;

import ads.InterstitialAdHelper;
import app.adapters.ColorListAdapter;
import common.AppSettings;
import util.ItemClickListener;
import util.LocaleHelper;
import pb.e_2;
import pb.i_2;

/**
 * Hosts a horizontal color list and two sliders, glow and outline, and forwards every pick and
 * slider value to the GlowCallback.
 */
public final class GlowFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {

    public static final Factory factory = new Factory(null);


    private RecyclerView recyclerView;

    private ColorListAdapter adapter;

  /**
   * Every slider move and list tap calls through this, so it must be set via setCallback before
   * the view is used.
   */
  public   GlowCallback callback;


    public interface GlowCallback {
        void onEffectSelected(int position);

        void onGlowChanged(float progress);

        void onOutlineChanged(float progress);

        void onColorSelected2(int color);
    }

    public static final ColorListAdapter getAdapter(GlowFragment fragment) {
        return fragment.adapter;
    }

    /**
     * A locale is applied only when one was saved. Any exception from the lookup is swallowed so
     * super.M0() still runs.
     */
    @Override
    public void M0() {
        try {
            LocaleHelper localeHelper = LocaleHelper.INSTANCE;
            if (localeHelper.getSavedLocale(t1()) != null) {
                FragmentActivity context = t1();
                i_2.e(context, "requireActivity()");
                localeHelper.applyLocale(context);
            }
        } catch (Exception e) {
            e.getMessage();
        }
        super.M0();
    }

    public final void setCallback(GlowCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean z) {
        i_2.f(seekBar, "seekBar");
       GlowCallback callback = this.callback;
        i_2.c(callback);
        // Progress runs 0 to 100 and is halved, giving 0.0 to 50.0; for example, progress 37 sends
        // 18.5.
        callback.onGlowChanged((float) ((double) progress * 0.5d));
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        i_2.f(seekBar, "seekBar");
    }


    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        i_2.f(seekBar, "seekBar");
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        GlowFragment glowFragment = this;
        i_2.f(inflater, "inflater");
        View inflate = inflater.inflate(R.layout.fragment_glow_list, viewGroup, false);
     FragmentActivity context = t1();
        i_2.e(context, "requireActivity()");
        glowFragment.adapter = new ColorListAdapter(context);
        glowFragment.recyclerView = (RecyclerView) inflate.findViewById(R.id.recycler_view);
        FragmentActivity context1 = glowFragment.l();
        // Orientation 0 is horizontal and the layout is not reversed, so entries scroll left to
        // right.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context1, 0, false);
        RecyclerView recyclerView = glowFragment.recyclerView;
        i_2.c(recyclerView);
        recyclerView.setLayoutManager(linearLayoutManager);
        RecyclerView recyclerView2 = glowFragment.recyclerView;
        i_2.c(recyclerView2);
        recyclerView2.setItemAnimator( new c_2());
        RecyclerView recyclerView3 = glowFragment.recyclerView;
        i_2.c(recyclerView3);
        recyclerView3.setAdapter(adapter);
        // 1 marks a color not chosen yet; fall back to the theme accent
        if (AppSettings.accentColor == 1) {
            AppSettings.accentColor = t1().getResources().getColor(R.color.accent);
        }
        RecyclerView recyclerView4 = glowFragment.recyclerView;
        i_2.c(recyclerView4);
        RecyclerView recyclerView5 = recyclerView4;
        FragmentActivity context2 = glowFragment.l();
        // Taps go through ListenerAdd, which reads the callback and adapter from this fragment.
        ItemClickListener.OnItemClickCallback onItemClickCallback = (view, position) -> ListenerAdd(glowFragment, view, position);
        ItemClickListener itemClickListener = new ItemClickListener(context2, onItemClickCallback);
        recyclerView5.k(itemClickListener);
        SeekBar seekBar = (SeekBar) inflate.findViewById(R.id.sb_glow);
        // Both sliders restart at zero whenever the view is created, whatever value was sent
        // before.
        seekBar.setProgress(0);
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(glowFragment);
        SeekBar seekBar2 = (SeekBar) inflate.findViewById(R.id.sbOutline);
        seekBar2.setProgress(0);
        seekBar2.setMax(100);
        // Uses the same 0 to 50 scale as glow. Exceptions from the callback are swallowed so a
        // drag never throws out of the listener.
        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar3, int progress, boolean z) {
                i_2.f(seekBar3, "seekBar");
                try {
                    GlowCallback callback = glowFragment.callback;
                    i_2.c(callback);
                    callback.onOutlineChanged((float) ((double) progress * 0.5d));
                } catch (Exception e) {
                    e.getMessage();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                i_2.f(seekBar, "seekBar");
            }


            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                i_2.f(seekBar, "seekBar");
                
            }

        });
        return inflate;
    }

    /**
     * Position 0 is reserved for the custom picker. Any other position is passed on unchanged, so
     * the first listed color arrives as 1.
     */
    private static final void ListenerAdd(GlowFragment this$0, View view, int position) {
        i_2.f(this$0, "this$0");

        // The first entry opens the custom color picker through the ad helper
        if (position == 0) {
            InterstitialAdHelper instance = InterstitialAdHelper.Companion.getInstance();
            i_2.c(instance);
            FragmentActivity context = this$0.t1();
            i_2.e(context, "requireActivity()");
            // The glow and outline picker actions are both built around this fragment. NoOpAction
            // fills the slot between them.
            instance.showInterstitialAd(context, true, true, new GlowColorPickerAction(this$0), NoOpAction.INSTANCE, new OutlineColorPickerAction(this$0));
        } else {
            GlowCallback callback = this$0.callback;
            i_2.c(callback);
            callback.onEffectSelected(position);
            RecyclerView.h_2 adapter = this$0.adapter;
            i_2.c(adapter);
            adapter.i();
        }
    }

    /**
     * The marker argument is ignored. create() returns a new fragment with no callback, so callers
     * must call setCallback next.
     */
    public static final class Factory {
        private Factory() {
        }

        public Factory(e_2 marker) {
            this();
        }

        public final GlowFragment create() {
            return new GlowFragment();
        }
    }
}
