/*
 * Shows the colour strings in AppSettings.colors as swatch rows, one row per entry.
 * onCreateViewHolder inflates adapter_font_color_list, and ColorViewHolder finds the row's four
 * views once. onBindViewHolder then fills them from two shared sources: the string at that
 * position in AppSettings.colors and the selected index on ColorListFragment. The adapter copies
 * neither, so a change to either one appears only after the adapter is notified and the rows are
 * bound again.
 */
package app.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.colorpicker.ColorListFragment
import com.garranor.curvetext.R
import settings.AppSettings

class ColorListAdapter(private val context: Context) : RecyclerView.Adapter<ColorListAdapter.ColorViewHolder>() {

    /**
     * Looks up each view once when the row is created, so a bind does not search the view tree
     * again.
     */
    class ColorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val cardView: CardView = view.findViewById(R.id.cardViewBg)
        private val animationView: ImageView = view.findViewById(R.id.animation_view)
        private val selectedView: ImageView = view.findViewById(R.id.imgSelected)
        private val borderView: ImageView = view.findViewById(R.id.border)


        fun getAnimationView() = animationView
        fun getBorderView() = borderView
        fun getCardView() = cardView
        fun getSelectedView() = selectedView
    }

    /**
     * The count is read from the shared list on each call, so adding or removing colours needs a
     * notify call before the list shows the new entries.
     */
    override fun getItemCount() = AppSettings.colors.size

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        // The first two entries get a border; only the first one shows the animation
        when (position) {
            // Every branch sets both views because holders are recycled. Without this, a holder
            // last bound at position 0 would keep its animation showing when it is reused at
            // position 5.
            0 -> {
                holder.getAnimationView().visibility = View.VISIBLE
                holder.getBorderView().visibility = View.VISIBLE

            }
            1 -> {
                holder.getAnimationView().visibility = View.GONE
                holder.getBorderView().visibility = View.VISIBLE
            }
            else -> {
                holder.getAnimationView().visibility = View.GONE
                holder.getBorderView().visibility = View.GONE
            }
        }

        holder.getCardView().visibility = View.VISIBLE
        // parseColor accepts strings such as "#FF0000", which is opaque red, or "#80FF0000", which
        // is the same red at half alpha. A string it cannot read throws IllegalArgumentException,
        // and the bind stops there.
        holder.getCardView().setCardBackgroundColor(Color.parseColor(AppSettings.colors[position]))

        // The selection is read from the fragment on every bind, not stored here. A change shows
        // only after the affected rows are rebound. The solid list is driven by
        // selectedMultiColorIndex.
        val selectedIndex = ColorListFragment.selectedMultiColorIndex
        holder.getSelectedView().apply {
            // Both branches set the mark, so a recycled row does not keep an earlier row's
            // selection.
            if (selectedIndex == position) {
                visibility = View.VISIBLE

            } else {
                visibility = View.GONE

            }
        }


    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_font_color_list, parent, false)
        return ColorViewHolder((view))
    }
}
