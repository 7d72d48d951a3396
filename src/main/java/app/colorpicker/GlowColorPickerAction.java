/*
 * Opens a colour-wheel dialog for the glow colour when the ad helper invokes this Function0. Only
 * OK matters: it makes cell 0 the selection with the picked colour and redraws GlowFragment2's
 * static list adapter. It then calls the listener with the full glow state, taking size and
 * offsets from the fragment's static fields.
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

final class GlowColorPickerAction extends Lambda<Unit> implements Function0<Unit> {
   /**
    * Provides the dialog's activity and strings and the listener to notify; requireActivity throws
    * if the fragment is detached.
    */
   final GlowFragment2 fragment;

   GlowColorPickerAction(GlowFragment2 fragment) {
      super(0);
      this.fragment = fragment;
   }

   private static final void onColorChanged(int selectedColor) {
   }

   private static final void onColorConfirmed(GlowFragment2 fragment, DialogInterface dialog, int selectedColor, Integer[] allColors) {
      Intrinsics.checkNotNullParameter(fragment, "this$0");

      // Exceptions in this block are discarded without printing, so a missing adapter or listener
      // leaves no log.
      try {
         // Index and colour are written before the redraw so the list highlights cell 0 with the
         // new colour.
         GlowFragment2.Companion.setSelectedIndex(0);
         GlowFragment2.Companion.setSelectedColor(selectedColor);
         RecyclerView.Adapter adapter = GlowFragment2.Companion.getColorAdapter();
         Intrinsics.checkNotNull(adapter);
         adapter.notifyDataSetChanged();
         GlowFragment2.GlowListener glowListener = fragment.listener;
         Intrinsics.checkNotNull(glowListener);
         // The int settings are widened to float; for example, glowSize 10 with offsets 0 and 0
         // becomes 10.0f, 0.0f, 0.0f.
         glowListener.onGlowChanged(GlowFragment2.Companion.getSelectedIndex(), GlowFragment2.Companion.getSelectedColor(), GlowFragment2.Companion.getGlowSize() * 1.0F, GlowFragment2.Companion.getOffsetX() * 1.0F, GlowFragment2.Companion.getOffsetY() * 1.0F);
      } catch (Exception e) {
      }

   }

   /**
    * Cancel keeps the earlier colour and index.
    */
   private static final void onColorCancelled(DialogInterface dialog, int which) {
   }

   public final void showDialog() {
      ColorPickerDialogBuilder
                .with(fragment.getActivity())
                .setTitle(fragment.requireActivity().getResources().getString(R.string.choose))
                .initialColor(Color.WHITE)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorChangedListener(selectedColor -> onColorChanged(selectedColor))
                .setPositiveButton(fragment.requireActivity().getResources().getString(R.string.ok), (dialog, selectedColor, allColors) -> onColorConfirmed(fragment, dialog, selectedColor, allColors))
                .setNegativeButton(fragment.requireActivity().getResources().getString(R.string.cancel), (dialog, which) -> onColorCancelled(dialog, which))
                .build()
                .show();
   }

   @Override
   public Unit invoke() {
      // Shows the dialog and returns Unit at once; the selection happens in the OK callback.
      this.showDialog();
      return Unit.INSTANCE;
   }
}
