/*
 * Shows a dialog with two checkable erase options and gathers the indexes of the checked ones.
 * Pressing OK passes that list to the host activity through EraseListener and closes the dialog;
 * Cancel closes it without calling the listener. onAttach must bind the listener before OK is
 * pressed, and the host activity has to implement the interface.
 */
package com.garranor.curvetext.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.garranor.curvetext.R;

import java.util.ArrayList;

public class eraseDialogFragment extends DialogFragment {

    /**
     * Receives Integer indexes, 0 for the first option and 1 for the second, in the order they
     * were checked.
     */
    public interface EraseListener {
        void onEraseChoicesSelected(ArrayList selected);
    }

    public EraseListener listener;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {

            // A host that does not implement EraseListener fails here with a ClassCastException,
            // so the problem shows up as soon as the dialog attaches.
            listener = (EraseListener) activity;
        } catch (ClassCastException e) {

            throw new ClassCastException(activity.toString() + " must implement OnCompleteListener");
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String[] types = {getResources().getString(R.string.with_finger), getResources().getString(R.string.with_shape )};
        // Starts empty because the null checked array leaves every option unchecked.
        final ArrayList selected = new ArrayList();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choice erase")
                .setMultiChoiceItems(types, null
                        , new DialogInterface.OnMultiChoiceClickListener() {
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                // Integer.valueOf makes remove drop the value instead of a
                                // position: with [1, 0], unchecking 1 through remove(int) would
                                // remove the 0 at position 1.
                                if (isChecked)
                                    selected.add(which);
                                else if (selected.contains(which))
                                    selected.remove(Integer.valueOf(which));
                            }
                        })

                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The listener is called even when the list is empty.
                        listener.onEraseChoicesSelected(selected);

                        dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dismiss();
                    }
                });

        return builder.create();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Touches outside the dialog do not close it.
        if (getDialog() != null)
            getDialog().setCanceledOnTouchOutside(false);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

}
