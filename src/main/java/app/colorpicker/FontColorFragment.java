/*
 * Shows a three-row grid of font colours and reports a pick to a FontColorListener as a packed
 * colour plus the cell index. The selected index lives in AppSettings.colorIndex. The adapter and
 * last colour are static, so the picker actions reach them through Companion. Tapping cell 0 shows
 * an interstitial ad and then a colour-wheel dialog whose OK result is stored as index 0; any
 * other cell parses AppSettings.colors at that index. Both paths store the index and colour first,
 * redraw the grid and call the listener last.
 */
package app.colorpicker;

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

import app.adapters.FontColorAdapter;

import ads.InterstitialAdHelper;

import com.garranor.curvetext.R;

import settings.AppSettings;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import utils.ItemClickListener;

import app.locale.LocaleHelper;

public final class FontColorFragment extends Fragment {
   /**
    * Forwards to the static accessors; the picker actions use it to read and write the shared
    * selection.
    */
   public static final Companion Companion = new Companion((DefaultConstructorMarker)null);
   private RecyclerView recyclerView;
   /**
    * Replaced on each onCreateView, so it points at the newest view's adapter; it is null until
    * the first view is created.
    */
   private static FontColorAdapter colorAdapter;
   /**
    * Both pick paths pass it through checkNotNull inside a catch, so without a listener the
    * selection is still stored but nothing is reported.
    */
   public FontColorFragment.FontColorListener listener;
   /**
    * Packed ARGB colour last chosen; 0 until a pick is made.
    */
   private static int selectedColor;

   public FontColorFragment() {
   }

   public static final FontColorAdapter getColorAdapter() {
      return colorAdapter;
   }

   public final void setListener(FontColorFragment.FontColorListener listener) {
      this.listener = listener;
   }

   @Override
   @SuppressLint({"NotifyDataSetChanged"})
   public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
      View view = layoutInflater.inflate(R.layout.fragment_font_bg_color, viewGroup, false);
      colorAdapter = new FontColorAdapter(requireActivity());
      this.recyclerView = view.findViewById(R.id.recyclerFontColor);
      RecyclerView recycler = this.recyclerView;
      Intrinsics.checkNotNull(recycler);
      // Three rows that scroll sideways, with positions running down each column first. So 0, 1
      // and 2 form the first column, and cell 0, the custom-colour entry, sits at the top left.
      recycler.setLayoutManager(new GridLayoutManager(this.getActivity(), 3, GridLayoutManager.HORIZONTAL, false));
      recycler = this.recyclerView;
      Intrinsics.checkNotNull(recycler);
      recycler.setItemAnimator(new DefaultItemAnimator());
      recycler = this.recyclerView;
      Intrinsics.checkNotNull(recycler);
      recycler.setAdapter(colorAdapter);
      recycler = this.recyclerView;
      Intrinsics.checkNotNull(recycler);
      // Each tap arrives with the view and adapter position; the lambda hands both, plus this
      // fragment, to the static handler.
      recycler.addOnItemTouchListener(new ItemClickListener(this.getActivity(), (itemView, position) -> onColorClick(this, itemView, position)));
      return view;
   }

   private static final void onColorClick(FontColorFragment fragment, View view, int index) {
      Intrinsics.checkNotNullParameter(fragment, "this$0");
      if (index == 0) {
         // The first entry opens a custom color picker behind an interstitial ad.
         InterstitialAdHelper adHelper = InterstitialAdHelper.Companion.getInstance();
         Intrinsics.checkNotNull(adHelper);
         FragmentActivity activity = fragment.requireActivity();
         Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
         Boolean bool = Boolean.TRUE;
         // FontColorPickerAction and FontColorPickerRetryAction open the same colour dialog, so
         // the user reaches the picker whichever of the two the ad helper invokes.
         adHelper.showInterstitialAd(activity, bool, bool, new FontColorPickerAction(fragment), NoOpAction.INSTANCE, new FontColorPickerRetryAction(fragment));
      } else {
         // A bad color string, an index past the end of fontColors, or a missing listener is
         // printed and swallowed. The selected index may already be changed by then.
         try {
            AppSettings.colorIndex = index;
            // For example, "#FF0000" parses to 0xFFFF0000, because a six-digit string gets full
            // alpha.
            selectedColor = Color.parseColor(AppSettings.colors[index]);
            RecyclerView.Adapter adapter = colorAdapter;
            Intrinsics.checkNotNull(adapter);
            // Every cell is rebound, so the highlight has moved to AppSettings.colorIndex before
            // the listener runs.
            adapter.notifyDataSetChanged();
            FontColorFragment.FontColorListener colorListener = fragment.listener;
            Intrinsics.checkNotNull(colorListener);
            // Arguments go colour first, then index; GlowListener takes the index first.
            colorListener.onColorSelected(selectedColor, AppSettings.colorIndex);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   @Override
   public void onPause() {
      // The saved app language is reapplied only when one is stored. A detached fragment or a
      // LocaleHelper error is caught and ignored, and super.onPause still runs.
      try {
         String language = LocaleHelper.INSTANCE.getSavedLanguage(this.requireActivity());
         if (language != null) {
            FragmentActivity activity = this.requireActivity();
            Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
            LocaleHelper.INSTANCE.applyLocale(activity);
         }
      } catch (Exception e) {
         e.getMessage();
      }

      super.onPause();
   }

   /**
    * Static, so the value outlives the view and is shared by every instance.
    */
   public static final int getSelectedColor() {
      return selectedColor;
   }

   public static final int getSelectedIndex() {
      // The grid's adapter marks the cell at AppSettings.colorIndex, so the index is kept there.
      return AppSettings.colorIndex;
   }

   public static final void setSelectedColor(int value) {
      selectedColor = value;
   }

   /**
    * Writes AppSettings.colorIndex directly, the same field GlowFragment2 reads and writes.
    */
   public static final void setSelectedIndex(int value) {
      AppSettings.colorIndex = value;
   }

   public static final class Companion {
      private Companion() {
      }

      public final FontColorAdapter getColorAdapter() {
         return FontColorFragment.getColorAdapter();
      }

      public final int getSelectedColor() {
         return FontColorFragment.getSelectedColor();
      }

      public final int getSelectedIndex() {
         return FontColorFragment.getSelectedIndex();
      }

      public final void setSelectedColor(int value) {
         FontColorFragment.setSelectedColor(value);
      }

      public final void setSelectedIndex(int value) {
         FontColorFragment.setSelectedIndex(value);
      }

      /**
       * The marker constructor lets the static field build the single instance while the
       * no-argument constructor stays private.
       */
      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }

   /**
    * selectedColor is a packed ARGB int; selectedIndex is the grid cell, with 0 meaning a colour
    * chosen in the wheel dialog.
    */
   public interface FontColorListener {
      void onColorSelected(int selectedColor, int selectedIndex);
   }
}
