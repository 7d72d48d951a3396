package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garranor.curvetext.R;

import java.util.ArrayList;

import models.BackgroundItem;

/**
 * Adapter class for displaying background options in a RecyclerView.
 */
public final class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder> {

    /**
     * The list is kept by reference, not copied, so a caller's later changes show up only after a
     * notify call.
     */
    private final Context context;
    private final ArrayList<BackgroundItem> backgrounds;

    public BackgroundAdapter(Context mContext, ArrayList<BackgroundItem> mBackgrounds) {
        this.context = mContext;
        this.backgrounds = mBackgrounds;
    }

    @Override
    public int getItemCount() {
        return backgrounds.size();
    }

    /**
     * Returns the type of the item at the given position.
     *
     * @param i The position of the item.
     * @return The type of the item.
     */
    @Override
    public int getItemViewType(int i) {
        // Every row uses the same layout, so any holder can be reused for any position.
        return 0;
    }
    /**
     * Binds the data to the views of a background item in the RecyclerView.
     *
     * @param myViewHolder The ViewHolder containing the views to bind the data to.
     * @param i The position of the item in the adapter's data set.
     */
    @Override
    public void onBindViewHolder(final BackgroundViewHolder myViewHolder, int i) {
        try {

            myViewHolder.getTitle().setText((backgrounds.get(i)).getName());
            myViewHolder.getIcon().setImageDrawable((backgrounds.get(i)).getIcon());
            // A null selected flag counts as not selected, and Boolean.TRUE.equals avoids unboxing
            // a null.
            if (Boolean.TRUE.equals((backgrounds.get(i)).getSelected())) {
                // Both branches set the icon tint and the text colour, so a reused holder never
                // keeps the previous row's highlight.
                myViewHolder.getIcon().setColorFilter(ContextCompat.getColor(context, R.color.colorAccent));
                myViewHolder.getTitle().setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            } else {
                myViewHolder.getIcon().setColorFilter(ContextCompat.getColor(context, R.color.textTitleColor));
                myViewHolder.getTitle().setTextColor(ContextCompat.getColor(context, R.color.textTitleColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Creates a new ViewHolder for a background item in the RecyclerView.
     *
     * @param viewGroup The ViewGroup into which the new view will be added after it is bound to an adapter position.
     * @return A new BackgroundViewHolder that holds a view of the given view type.
     */
    @Override
    public BackgroundViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false applies the row's layout params while leaving
        // attachment to RecyclerView.
        final View inflate = LayoutInflater.from(context).inflate(R.layout.edit_items_adapter, viewGroup, false);
        return new BackgroundViewHolder(inflate);
    }

    /**
     * ViewHolder class for displaying a background item in the RecyclerView.
     */
    public final class BackgroundViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView icon;

        public BackgroundViewHolder(View itemView) {
            super(itemView);
            // The row layout must contain a TextView imgIconName and an ImageView imgIcons, or the
            // casts fail or the getters return null.
            View findViewById = itemView.findViewById(R.id.imgIconName);
            this.title = (TextView) findViewById;
            View findViewById2 = itemView.findViewById(R.id.imgIcons);
            this.icon = (ImageView) findViewById2;
        }

        public final TextView getTitle() {
            return this.title;
        }

        public final ImageView getIcon() {
            return this.icon;
        }

    }
}
