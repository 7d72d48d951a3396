/*
 * Lets the user set a text glow with a one-row colour list plus three seek bars for X offset, Y
 * offset and glow size. Every change is pushed to a GlowListener as the whole glow state. Colour,
 * size, offsets, the list adapter and the bars are static, so values survive view recreation and
 * the picker actions reach them through Companion. The selected cell lives in
 * AppSettings.colorIndex, the same field FontColorFragment uses. Tapping cell 0 shows an
 * interstitial ad and then a colour wheel, while other cells parse AppSettings.colors.
 * onCreateView restores the bars from the stored values before attaching their listener.
 */
package app.colorpicker;

import android.graphics.Color;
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

import app.adapters.ColorListAdapter;

import ads.InterstitialAdHelper;

import com.garranor.curvetext.R;

import settings.AppSettings;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import utils.ItemClickListener;

import app.locale.LocaleHelper;

public final class GlowFragment2 extends Fragment
    implements SeekBar.OnSeekBarChangeListener {
   public static final GlowFragment2.Companion Companion = new GlowFragment2.Companion((DefaultConstructorMarker)null);
   private RecyclerView recyclerView;
   /**
    * Replaced on every onCreateView and cleared in onDestroyView while it still is that view's, so it
    * refers to the adapter of the newest view. The picker actions reach it through Companion.
    */
   private static ColorListAdapter colorAdapter;
   /**
    * Static so other code can reach the bars through Companion; onCreateView replaces them, and
    * onDestroyView clears only those still belonging to the departing view.
    */
   private static SeekBar seekBarX;
   private static SeekBar seekBarY;
   private static SeekBar glowSizeSeekBar;
   /**
    * Last progress of the X and Y bars, 0 until a bar is moved; onCreateView writes the values
    * back into the bars.
    */
   private static int offsetX;
   private static int offsetY;
   /**
    * Public. onProgressChanged skips all work while it is null, but colour picks pass it through
    * checkNotNull.
    */
   public GlowFragment2.GlowListener listener;
   /**
    * Opaque black until a colour is picked.
    */
   private static int selectedColor = Color.BLACK;
   /**
    * Starting glow size, and therefore the size bar's starting position.
    */
   private static int glowSize = 10;

   public GlowFragment2() {
   }

   public static final ColorListAdapter getColorAdapter() {
      return colorAdapter;
   }

   public final void setListener(GlowFragment2.GlowListener listener) {
      this.listener = listener;
   }

   @Override
   public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
      View view = layoutInflater.inflate(R.layout.fragment_glow_list_n, viewGroup, false);

      colorAdapter = new ColorListAdapter(requireActivity());
      this.recyclerView = view.findViewById(R.id.recyclerGlow);
      RecyclerView recycler = this.recyclerView;
      Intrinsics.checkNotNull(recycler);
      // Span count 1 with horizontal orientation makes a single row that scrolls sideways, with
      // cell 0 at the left end.
      recycler.setLayoutManager(new GridLayoutManager(this.getActivity(), 1, GridLayoutManager.HORIZONTAL, false));
      recycler = this.recyclerView;
      Intrinsics.checkNotNull(recycler);
      recycler.setItemAnimator(new DefaultItemAnimator());
      recycler = this.recyclerView;
      Intrinsics.checkNotNull(recycler);
      recycler.setAdapter(colorAdapter);
      recycler = this.recyclerView;
      Intrinsics.checkNotNull(recycler);
      // Each tap delivers the view and adapter position; the lambda passes them, with this
      // fragment, to the static handler.
      recycler.addOnItemTouchListener(new ItemClickListener(this.getActivity(), (itemView, position) -> onColorClick(this, itemView, position)));

      seekBarX = view.findViewById(R.id.seekbarX);
      SeekBar seekBar = seekBarX;
      if (seekBar != null) {
         seekBar.setProgress(offsetX);
      }

      seekBar = seekBarX;
      if (seekBar != null) {
         // The listener is attached after setProgress, so restoring the saved values does not
         // report a glow.
         seekBar.setOnSeekBarChangeListener(this);
      }

      seekBarY = view.findViewById(R.id.seekbarY);
      seekBar = seekBarY;
      if (seekBar != null) {
         seekBar.setProgress(offsetY);
      }

      seekBar = seekBarY;
      if (seekBar != null) {
         seekBar.setOnSeekBarChangeListener(this);
      }

      glowSizeSeekBar = view.findViewById(R.id.seekGlowSize);
      seekBar = glowSizeSeekBar;
      if (seekBar != null) {
         seekBar.setProgress(glowSize);
      }

      seekBar = glowSizeSeekBar;
      if (seekBar != null) {
         seekBar.setOnSeekBarChangeListener(this);
      }

      return view;
   }

   private static final void onColorClick(GlowFragment2 fragment, View view, final int index) {
      Intrinsics.checkNotNullParameter(fragment, "this$0");
      if (index == 0) {
         // The first entry opens a custom color picker behind an interstitial ad.
         InterstitialAdHelper adHelper = InterstitialAdHelper.Companion.getInstance();
         Intrinsics.checkNotNull(adHelper);
         FragmentActivity activity = fragment.requireActivity();
         Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
         Boolean bool = Boolean.TRUE;
         // GlowColorPickerAction and GlowColorPickerRetryAction open the same dialog, so either
         // path the ad helper takes ends at the picker.
         adHelper.showInterstitialAd(activity, bool, bool, new GlowColorPickerAction(fragment), EmptyAction.INSTANCE, new GlowColorPickerRetryAction(fragment));
      } else {
         // A malformed color string, an index past the end of glowColors, or an unset listener
         // (checkNotNull throws NullPointerException) is printed and swallowed. The selected index may
         // already hold the new index when that happens.
         try {
            AppSettings.colorIndex = index;
            selectedColor = Color.parseColor(AppSettings.colors[index]);
            RecyclerView.Adapter adapter = colorAdapter;
            Intrinsics.checkNotNull(adapter);
            adapter.notifyDataSetChanged();
            GlowFragment2.GlowListener glowListener = fragment.listener;
            Intrinsics.checkNotNull(glowListener);
            // Reports the whole state with the ints widened to float. For example, index 4, size
            // 10 and offsets 5 and 0 arrive as 4, the colour, 10.0f, 5.0f, 0.0f.
            glowListener.onGlowChanged(AppSettings.colorIndex, selectedColor, glowSize * 1.0F, offsetX * 1.0F, offsetY * 1.0F);

         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   @Override
   public void onPause() {
      // The saved language is reapplied only when one is stored; a detached fragment or
      // LocaleHelper error is caught and ignored before super.onPause.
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

   @Override
   public void onDestroyView() {
      // A replacing panel's view is created before this one goes, so only the fields that still
      // hold this view's own adapter and bars are let go.
      View view = this.getView();
      // Identity comparison: a newer view's adapter is a different object and so stays in place.
      if (this.recyclerView != null && colorAdapter == this.recyclerView.getAdapter()) {
         colorAdapter = null;
      }
      // Each bar id is looked up in this fragment's own view, so a bar belonging to a newer view
      // never matches and is kept.
      if (view != null && seekBarX == view.findViewById(R.id.seekbarX)) {
         seekBarX = null;
      }
      if (view != null && seekBarY == view.findViewById(R.id.seekbarY)) {
         seekBarY = null;
      }
      if (view != null && glowSizeSeekBar == view.findViewById(R.id.seekGlowSize)) {
         glowSizeSeekBar = null;
      }
      super.onDestroyView();
   }

   public static final SeekBar getSeekBarX() {
      return seekBarX;
   }

   public static final SeekBar getSeekBarY() {
      return seekBarY;
   }

   public static final SeekBar getGlowSizeSeekBar() {
      return glowSizeSeekBar;
   }

   /**
    * Offsets and size are raw progress values, kept as ints and widened to float only when
    * reported.
    */
   public static final int getOffsetX() {
      return offsetX;
   }

   public static final void setOffsetX(int value) {
      offsetX = value;
   }

   public static final int getOffsetY() {
      return offsetY;
   }

   public static final void setOffsetY(int value) {
      offsetY = value;
   }

   public static final int getSelectedIndex() {
      // The list's adapter marks the cell at AppSettings.colorIndex (0 = a colour taken from the
      // custom picker), so the index is kept there.
      return AppSettings.colorIndex;
   }

   /**
    * Writes AppSettings.colorIndex, which FontColorFragment's picks also write.
    */
   public static final void setSelectedIndex(int value) {
      AppSettings.colorIndex = value;
   }

   public static final int getSelectedColor() {
      return selectedColor;
   }

   public static final void setSelectedColor(int value) {
      selectedColor = value;
   }

   public static final int getGlowSize() {
      return glowSize;
   }

   public static final void setGlowSize(int value) {
      glowSize = value;
   }

   /**
    * The fromUser flag is ignored, so setProgress calls made after the listener is attached report
    * too.
    */
   @Override
   public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
      // Nothing is stored while no listener is set. Moves made then are lost, and the next
      // onCreateView restores the earlier values.
      if(this.listener != null && seekBar != null) {
         GlowFragment2.GlowListener glowListener;
         // Each known bar reports exactly once: size stores and breaks to the shared call, X
         // stores and reports inline, Y stores and drops out of the switch. Any other id returns
         // without reporting. Example: X moved to 25 with size 10, Y 0 and black at index 3 gives
         // onGlowChanged(3, 0xFF000000, 10.0f, 25.0f, 0.0f).
         switch(seekBar.getId()) {
            case R.id.seekGlowSize:
               glowSize = i;
               break;
            default:
               return;
            case R.id.seekbarX:
               offsetX = i;
               glowListener = this.listener;
               Intrinsics.checkNotNull(glowListener);
               glowListener.onGlowChanged(AppSettings.colorIndex, selectedColor, glowSize * 1.0F, offsetX * 1.0F, offsetY * 1.0F);
               return;
            case R.id.seekbarY:
               offsetY = i;
         }

         glowListener = this.listener;
         Intrinsics.checkNotNull(glowListener);
         glowListener.onGlowChanged(AppSettings.colorIndex, selectedColor, glowSize * 1.0F, offsetX * 1.0F, offsetY * 1.0F);
      }

   }

   /**
    * Only progress changes are acted on, so a drag reports at every step rather than once at
    * release.
    */
   @Override
   public void onStartTrackingTouch(SeekBar seekBar) {
   }

   @Override
   public void onStopTrackingTouch(SeekBar seekBar) {
   }

   /**
    * Static forwarders that the picker actions use to read and write the shared glow state.
    */
   public static final class Companion {
      private Companion() {
      }

      public final ColorListAdapter getColorAdapter() {
         return GlowFragment2.getColorAdapter();
      }

      public final int getGlowSize() {
         return GlowFragment2.getGlowSize();
      }

      public final SeekBar getGlowSizeSeekBar() {
         return GlowFragment2.getGlowSizeSeekBar();
      }

      public final int getOffsetX() {
         return GlowFragment2.getOffsetX();
      }

      public final int getOffsetY() {
         return GlowFragment2.getOffsetY();
      }

      public final SeekBar getSeekBarX() {
         return GlowFragment2.getSeekBarX();
      }

      public final SeekBar getSeekBarY() {
         return GlowFragment2.getSeekBarY();
      }

      public final int getSelectedColor() {
         return GlowFragment2.getSelectedColor();
      }

      public final int getSelectedIndex() {
         return GlowFragment2.getSelectedIndex();
      }

      public final void setGlowSize(int value) {
         GlowFragment2.setGlowSize(value);
      }

      public final void setOffsetX(int value) {
         GlowFragment2.setOffsetX(value);
      }

      public final void setOffsetY(int value) {
         GlowFragment2.setOffsetY(value);
      }

      public final void setSelectedColor(int value) {
         GlowFragment2.setSelectedColor(value);
      }

      public final void setSelectedIndex(int value) {
         GlowFragment2.setSelectedIndex(value);
      }

      /**
       * The marker constructor lets the static field create the single instance while the
       * no-argument constructor stays private.
       */
      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }

   /**
    * selectedIndex is the colour cell last picked (AppSettings.colorIndex). The color is a packed
    * ARGB int.
    */
   public interface GlowListener {
      /**
       * In every call here, glowSize, offsetX and offsetY are int values widened to float, so they
       * are whole numbers.
       */
      void onGlowChanged(int selectedIndex, int selectedColor, float glowSize, float offsetX, float offsetY);
   }
}
