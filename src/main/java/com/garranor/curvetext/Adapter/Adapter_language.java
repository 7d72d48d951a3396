/*
 * RecyclerView adapter that shows two-line rows from two parallel lists and marks one row as
 * chosen with a check icon and bold text. Tapping a row moves the mark, rebinds every row, and
 * writes the tapped position into static fields that other code can read after the list is gone. A
 * new adapter clears selectionChanged, so only taps made on the current screen count.
 */
package com.garranor.curvetext.Adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garranor.curvetext.R;

import java.util.ArrayList;

public class Adapter_language extends RecyclerView.Adapter<Adapter_language.LanguageViewHolder> {
    /**
     * Set to true only by a row tap, and back to false by each new adapter.
     */
    public static boolean selectionChanged = false;
    /**
     * Holds the position of the most recent tap; it is meaningful only when selectionChanged is
     * true.
     */
    public static int selectedPosition;
    private ArrayList<String> firstLines;
    private ArrayList<String> secondLines;
    /**
     * Position shown as chosen; if it matches no row, no row is marked.
     */
    private int selectedIndex;

    static class LanguageViewHolder extends RecyclerView.ViewHolder {
        private TextView firstText;
        private TextView secondText;
        private ImageView checkIcon;

        LanguageViewHolder(View itemView) {
            super(itemView);
            firstText = itemView.findViewById(R.id.txtF);
            secondText = itemView.findViewById(R.id.txtS);
            checkIcon = itemView.findViewById(R.id.img_check);
        }
    }

    /**
     * The lists are stored as given; secondLines needs at least as many items as firstLines,
     * because the count comes from firstLines and binding reads both at the same position.
     */
    public Adapter_language(ArrayList<String> firstLines, ArrayList<String> secondLines, int selectedIndex) {
        this.firstLines = firstLines;
        this.secondLines = secondLines;
        this.selectedIndex = selectedIndex;
        // A new screen starts with no tap, so a tap from an earlier visit is not saved.
        selectionChanged = false;
    }

    @NonNull
    @Override
    public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LanguageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_language, parent, false));
    }

    @Override
    public int getItemCount() {
        return firstLines.size();
    }

    @Override
    public void onBindViewHolder(@NonNull LanguageViewHolder holder, final int position) {
        holder.firstText.setText(firstLines.get(position));
        holder.secondText.setText(secondLines.get(position));

        // Both branches set the icon and both typefaces because holders are recycled; a holder
        // from the chosen row would otherwise keep its bold text and check on another row.
        if (selectedIndex == position) {
            holder.checkIcon.setImageResource(R.drawable.btn_done_black);
            holder.firstText.setTypeface(null, Typeface.BOLD);
            holder.secondText.setTypeface(null, Typeface.BOLD);
        } else {
            holder.firstText.setTypeface(null, Typeface.NORMAL);
            holder.checkIcon.setImageBitmap(null);
            holder.secondText.setTypeface(null, Typeface.NORMAL);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time becomes the mark, and the full rebind clears
                // the old one: with row 2 chosen, tapping row 0 makes row 0 bold and row 2 normal.
                selectedIndex = position;
                notifyDataSetChanged();
                // These static flags are shared by all instances; the constructor resets
                // selectionChanged.
                selectionChanged = true;
                selectedPosition = position;
            }
        });
    }
}
