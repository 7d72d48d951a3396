/*
 * Shows the font colour wheel when invoked, starting from white, and acts only on its OK button.
 * Confirming makes cell 0 the selection with the chosen colour, redraws the shared grid adapter
 * and calls the fragment's listener with colour, then index. FontColorFragment gives this action
 * to the ad helper alongside FontColorPickerAction, which opens the same dialog.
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

final class FontColorPickerRetryAction extends Lambda<Unit> implements Function0<Unit> {
   /**
    * Source of the dialog's activity and strings and of the listener; requireActivity throws if
    * the fragment is no longer attached.
    */
   final FontColorFragment fragment;

   FontColorPickerRetryAction(FontColorFragment fragment) {
      super(0);
      this.fragment = fragment;
   }

   private static final void onColorChanged(int selectedColor) {
   }

   private static final void onColorConfirmed(FontColorFragment fragment, DialogInterface dialog, int selectedColor, Integer[] allColors) {
      Intrinsics.checkNotNullParameter(fragment, "this$0");

      try {
         // Setting index 0 before the colour and the redraw makes the adapter highlight the
         // custom-colour cell.
         FontColorFragment.Companion.setSelectedIndex(0);
         FontColorFragment.Companion.setSelectedColor(selectedColor);
         // Null before any FontColorFragment view exists. The resulting exception is printed, and
         // the listener is then not called although the selection has changed.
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

   /**
    * Cancelling leaves the previous selection untouched.
    */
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
      // Unit is returned straight after show(); the buttons act later.
      this.showDialog();
      return Unit.INSTANCE;
   }
}
