package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.garranor.curvetext.R;
import com.woxthebox.draglistview.DragItem;

/**
 * This builds the floating view shown while a change row is being dragged.
 */
public class ChangeDragItem extends DragItem {
    /**
     * @param context The context of the application.
     *                This is used to access application-specific resources and classes.
     * @param layoutId The resource id of the layout file to be used for the drag item.
     *                 This layout should include a CardView with an id of "card" and a TextView with an id of "textChange".
     */
    public ChangeDragItem(Context context, int layoutId) {
        super(context, layoutId);
    }
    /**
     * Copies the text of the clicked item into the drag view and sets the
     * drag view's card background to the list item background color.
     * @param clickedView The original view that was clicked on to initiate the drag.
     * @param dragView The view that is being dragged.
     */
    @Override
    public void onBindDragView(View clickedView, View dragView) {
        // clickedView must be a row that has a textChange TextView, or this cast or call throws.
        // Only the text is copied, so image rows drag without their picture.
        CharSequence text = ((TextView) clickedView.findViewById(R.id.textChange)).getText();
        ((TextView) dragView.findViewById(R.id.textChange)).setText(text);
        CardView dragCard = dragView.findViewById(R.id.card);
        // The card keeps the list item background while it floats.
        dragCard.setCardBackgroundColor(dragView.getResources().getColor(R.color.list_item_background));
    }
}
