/*
 * Shows the glow colour wheel when invoked, starting from white, and acts only when OK is pressed.
 * OK stores index 0 and the chosen colour in GlowFragment2's static state and redraws the shared
 * list adapter. It then reports index, colour, glow size and both offsets to the fragment's
 * listener. GlowFragment2 passes this action to the ad helper together with GlowColorPickerAction,
 * which opens the same dialog.
 */
package app.colorpicker;

import android.content.DialogInterface;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.garranor.curvetext.R;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class GlowColorPickerRetryAction extends Lambda<Unit> implements Function0<Unit> {
   /**
    * Gives the dialog its activity and strings and supplies the listener; requireActivity throws
    * when the fragment is detached.
    */
   final GlowFragment2 fragment;

   GlowColorPickerRetryAction(GlowFragment2 fragment) {
      super(0);
      this.fragment = fragment;
   }

   private static final void onColorChanged(int selectedColor) {
   }

   private static final void onColorConfirmed(GlowFragment2 fragment, DialogInterface dialog, int selectedColor, Integer[] allColors) {
      Intrinsics.checkNotNullParameter(fragment, "this$0");

      try {
         // Index 0 marks the custom-colour cell; it is set before the redraw so the adapter
         // highlights it.
         GlowFragment2.Companion.setSelectedIndex(0);
         GlowFragment2.Companion.setSelectedColor(selectedColor);
         // Null until a GlowFragment2 view exists; the exception is swallowed silently by the
         // empty catch.
         RecyclerView.Adapter adapter = GlowFragment2.Companion.getColorAdapter();
         Intrinsics.checkNotNull(adapter);
         adapter.notifyDataSetChanged();
         GlowFragment2.GlowListener glowListener = fragment.listener;
         Intrinsics.checkNotNull(glowListener);
         // Size and offsets are ints widened to float, so size 12 arrives as 12.0f.
         glowListener.onGlowChanged(GlowFragment2.Companion.getSelectedIndex(), GlowFragment2.Companion.getSelectedColor(), GlowFragment2.Companion.getGlowSize() * 1.0F, GlowFragment2.Companion.getOffsetX() * 1.0F, GlowFragment2.Companion.getOffsetY() * 1.0F);
      } catch (Exception e) {
      }

   }

   /**
    * Cancel changes nothing.
    */
   private static final void onColorCancelled(DialogInterface dialog, int which) {
   }

   public final void showDialog() {

            ColorPickerDialogBuilder.with(this.fragment.getActivity())
                        .setTitle(this.fragment.requireActivity().getResources().getString(R.string.choose))
                        .initialColor(Color.WHITE)
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorChangedListener(selectedColor -> onColorChanged(selectedColor))
                        .setPositiveButton(this.fragment.requireActivity().getResources().getString(R.string.ok), (dialog, selectedColor, allColors) -> onColorConfirmed(this.fragment, dialog, selectedColor, allColors))
                        .setNegativeButton(this.fragment.requireActivity().getResources().getString(R.string.cancel), (dialog, which) -> onColorCancelled(dialog, which))
                        .build()
                        .show();
   }

   @Override
   public Unit invoke() {
      // Returns Unit right after the dialog is shown.
      this.showDialog();
      return Unit.INSTANCE;
   }
}
