package app.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.garranor.curvetext.R;
import com.bumptech.glide.Glide;
import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import models.ChangeItem;

/**
 * Adapter for displaying a list of changes in a draggable list.
 *
 * @property layoutResId ID of the layout resource for the adapter.
 * @property grabHandleId ID of the grab handle for dragging items.
 * @property dragOnLongPress Boolean indicating whether drag should be initiated on long press.
 * @property lockListener Function3 for handling lock events.
 * @property visibilityListener Function3 for handling visibility events.
 * @property clickListener Function3 for handling click events.
 *
 * @constructor Creates a ChangeListAdapter instance.
 * @param changeList List of changes to be displayed in the adapter.
 * @param layoutResId ID of the layout resource for the adapter.
 * @param grabHandleId ID of the grab handle for dragging items.
 * @param dragOnLongPress Boolean indicating whether drag should be initiated on long press.
 * @param lockListener Function3 for handling lock events.
 * @param visibilityListener Function3 for handling visibility events.
 * @param clickListener Function3 for handling click events.
 */
public final class ChangeListAdapter extends DragItemAdapter<Pair<Long, ChangeItem>, ChangeListAdapter.ChangeViewHolder> {
    private final int layoutResId;
    private final int grabHandleId;
    private final boolean dragOnLongPress;
    private final Function3<Integer, ChangeItem, String, Unit> lockListener;
    private final Function3<Integer, ChangeItem, String, Unit> visibilityListener;
    private final Function3<Integer, ChangeItem, String, Unit> clickListener;

    /**
     * These casts only narrow the wildcards. The adapter only ever passes an Integer, a ChangeItem
     * and a String to each listener.
     */
    @SuppressWarnings("unchecked")
    public ChangeListAdapter(ArrayList<Pair<Long, ChangeItem>> changeList, int layoutResId, int grabHandleId, boolean dragOnLongPress,
                             Function3<? super Integer, ? super ChangeItem, ? super String, Unit> lockListener,
                             Function3<? super Integer, ? super ChangeItem, ? super String, Unit> visibilityListener,
                             Function3<? super Integer, ? super ChangeItem, ? super String, Unit> clickListener) {
        this.layoutResId = layoutResId;
        this.grabHandleId = grabHandleId;
        this.dragOnLongPress = dragOnLongPress;
        this.lockListener = (Function3<Integer, ChangeItem, String, Unit>) lockListener;
        this.visibilityListener = (Function3<Integer, ChangeItem, String, Unit>) visibilityListener;
        this.clickListener = (Function3<Integer, ChangeItem, String, Unit>) clickListener;
        // changeList becomes mItemList. Every bind and click handler below reads it by position.
        setItemList(changeList);
    }
    @Override
    public long getUniqueItemId(int i) {

        // The Long in each pair is the item's stable id for the drag library, so ids must be
        // unique within the list.
        return mItemList.get(i).first;

    }
    @Override
    public void onBindViewHolder(final ChangeViewHolder holder, @SuppressLint("RecyclerView") final int i) {
        // The drag library's own binding runs first. The row content set below is applied after
        // it.
        super.onBindViewHolder(holder, i);
        // Rows are never recycled, so the icons and the listeners stay with the row they were
        // bound for.
        holder.setIsRecyclable(false);
        if ("TEXT".equals(mItemList.get(i).second.getType())) {
            String text = mItemList.get(i).second.getContent();
            holder.getTextChange().setText(text);
            holder.getImageChange().setVisibility(View.GONE);
            holder.getTextChange().setVisibility(View.VISIBLE);
        }
        // A null locked or hidden flag is shown as unlocked or visible.
        if (Boolean.TRUE.equals(mItemList.get(i).second.getLocked())) {
            holder.getLockIcon().setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.baseline_lock_24));
        } else {
            holder.getLockIcon().setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.baseline_lock_open_24));
        }
        if (Boolean.TRUE.equals(mItemList.get(i).second.getHidden())) {
            holder.getVisibilityIcon().setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.round_visibility_off_24));
        } else {
            holder.getVisibilityIcon().setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.baseline_visibility_24));
        }
        // For IMAGE rows, the content string is the Glide load source, and the text view is
        // hidden.
        if ("IMAGE".equals(mItemList.get(i).second.getType())) {
            holder.getTextChange().setVisibility(View.GONE);
            holder.getImageChange().setVisibility(View.VISIBLE);
            Glide.with(holder.itemView.getContext())
                    .load(mItemList.get(i).second.getContent()).into(holder.getImageChange());
        }
        // The tag holds the whole id/item pair, so code can read it straight from the row view.
        holder.itemView.setTag(mItemList.get(i));
        holder.getCard().setOnClickListener(v -> onCardClicked(this, holder.getAdapterPosition(), v));
        holder.getCard().setOnClickListener(v -> onTextClicked(this, holder.getAdapterPosition(), v));

        // These handlers look up the item at the row's current position, so they still act on the
        // right item after a drag has moved the row without rebinding it.
        holder.getLockIcon().setOnClickListener(v -> onLockClicked(this, holder.getAdapterPosition(), holder, v));


        holder.getVisibilityIcon().setOnClickListener(v -> onVisibilityClicked(this, holder.getAdapterPosition(), holder, v));
    }

    private static void onCardClicked(ChangeListAdapter adapter, int i, View v) {
        // A null content throws NullPointerException here, so a listener never receives null.
        adapter.clickListener.invoke(i, adapter.mItemList.get(i).second, Objects.requireNonNull(adapter.mItemList.get(i).second.getContent()));
    }


    private static void onTextClicked(ChangeListAdapter adapter, int i, View v) {
        adapter.clickListener.invoke(i, adapter.mItemList.get(i).second, Objects.requireNonNull(adapter.mItemList.get(i).second.getContent()));
    }

    /**
     * This flips the flag on the shared item and updates the icon at once, without rebinding the
     * row. The listener then sees the new state.
     */
    private static void onLockClicked(ChangeListAdapter adapter, int i, ChangeViewHolder holder, View v) {
        if (Boolean.TRUE.equals(adapter.mItemList.get(i).second.getLocked())) {
            adapter.mItemList.get(i).second.setLocked(false);
            holder.getLockIcon().setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.baseline_lock_open_24));
        } else {
            adapter.mItemList.get(i).second.setLocked(true);
            holder.getLockIcon().setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.baseline_lock_24));
        }

        adapter.lockListener.invoke(i, adapter.mItemList.get(i).second, Objects.requireNonNull(adapter.mItemList.get(i).second.getContent()));
    }

    /**
     * This mirrors the lock toggle: it flips hidden, swaps the icon, then notifies the listener
     * with the updated item.
     */
    private static void onVisibilityClicked(ChangeListAdapter adapter, int i, ChangeViewHolder holder, View v) {
        if (Boolean.TRUE.equals(adapter.mItemList.get(i).second.getHidden())) {
            adapter.mItemList.get(i).second.setHidden(false);
            holder.getVisibilityIcon().setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.baseline_visibility_24));
        } else {
            adapter.mItemList.get(i).second.setHidden(true);
            holder.getVisibilityIcon().setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.round_visibility_off_24));
        }


        adapter.visibilityListener.invoke(i, adapter.mItemList.get(i).second, Objects.requireNonNull(adapter.mItemList.get(i).second.getContent()));
    }

    @Override
    public ChangeViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return new ChangeViewHolder(view);
    }

    @SuppressWarnings("unchecked")
    public final void setChangeList(List<? extends Pair<Long, ChangeItem>> changeList) {
        // The new list is held by reference and every row is redrawn. Later changes to it need
        // another notify call.
        this.mItemList = (List<Pair<Long, ChangeItem>>) changeList;
        notifyDataSetChanged();
    }

    /**
     * A class which extends the DragItemAdapter.ViewHolder class
     * to hold the card and the text views for textChange
     */
    public final class ChangeViewHolder extends DragItemAdapter.ViewHolder {
        private TextView textChange;
        private ImageView imageChange;
        private ImageView visibilityIcon;
        private ImageView lockIcon;
        private CardView card;

        public ChangeViewHolder(View itemView) {
            // grabHandleId picks the view that starts a drag. dragOnLongPress decides whether a
            // long press is needed to start it.
            super(itemView, ChangeListAdapter.this.grabHandleId, ChangeListAdapter.this.dragOnLongPress);
            View findViewById = itemView.findViewById(R.id.textChange);
            this.textChange = (TextView) findViewById;
            View findViewById2 = itemView.findViewById(R.id.imageChange);
            this.imageChange = (ImageView) findViewById2;
            View findViewById3 = itemView.findViewById(R.id.imgVisibility);
            this.visibilityIcon = (ImageView) findViewById3;
            View findViewById4 = itemView.findViewById(R.id.imgLock);
            this.lockIcon = (ImageView) findViewById4;
            View findViewById5 = itemView.findViewById(R.id.card);
            this.card = (CardView) findViewById5;
        }

        @Override
        public void onItemClicked(View v) {
            Toast.makeText(v.getContext(), "Item clicked", Toast.LENGTH_SHORT).show();
        }

        @Override
        public boolean onItemLongClicked(View v) {
            Toast.makeText(v.getContext(), "Item long clicked", Toast.LENGTH_SHORT).show();
            // Returning true consumes the long press.
            return true;
        }

        public final ImageView getLockIcon() {
            return this.lockIcon;
        }

        public final ImageView getVisibilityIcon() {
            return this.visibilityIcon;
        }

        public final CardView getCard() {
            return this.card;
        }

        public final ImageView getImageChange() {
            return this.imageChange;
        }

        public final TextView getTextChange() {
            return this.textChange;
        }

    }
}
