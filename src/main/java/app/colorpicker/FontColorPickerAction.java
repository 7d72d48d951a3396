/*
 * Opens a colour-wheel dialog for the font colour when the ad helper invokes this Function0. The
 * dialog starts at white, and only its OK button has an effect. OK makes cell 0 the selection with
 * the picked colour, redraws the static grid adapter and passes colour and index to the fragment's
 * listener.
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

final class FontColorPickerAction extends Lambda<Unit> implements Function0<Unit> {
   /**
    * Supplies the activity for the dialog, its strings and the listener; requireActivity throws
    * IllegalStateException if the fragment is detached when the dialog is built.
    */
   final FontColorFragment fragment;

   FontColorPickerAction(FontColorFragment fragment) {
      super(0);
      this.fragment = fragment;
   }

   /**
    * Wheel movement while the dialog is open is ignored; only the confirmed colour is stored.
    */
   private static final void onColorChanged(int selectedColor) {
   }

   private static final void onColorConfirmed(FontColorFragment fragment, DialogInterface dialog, int selectedColor, Integer[] allColors) {
      Intrinsics.checkNotNullParameter(fragment, "this$0");

      try {
         // Index and colour are stored before the redraw so the adapter marks cell 0; the listener
         // then reads both back.
         FontColorFragment.Companion.setSelectedIndex(0);
         FontColorFragment.Companion.setSelectedColor(selectedColor);
         // Null until a FontColorFragment view exists. checkNotNull then throws into the catch
         // after the index and colour are already stored.
         RecyclerView.Adapter adapter = FontColorFragment.Companion.getColorAdapter();
         Intrinsics.checkNotNull(adapter);
         adapter.notifyDataSetChanged();
         FontColorFragment.FontColorListener colorListener = fragment.listener;
         Intrinsics.checkNotNull(colorListener);
         colorListener.onColorSelected(FontColorFragment.Companion.getSelectedColor(),FontColorFragment.Companion.getSelectedIndex());
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   private static final void onColorCancelled(DialogInterface dialog, int which) {
   }

   public final void showDialog() {
                ColorPickerDialogBuilder.with(fragment.getActivity())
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
      // Returns as soon as the dialog is shown; the choice is handled later by the button
      // callbacks.
      this.showDialog();
      return Unit.INSTANCE;
   }
}
