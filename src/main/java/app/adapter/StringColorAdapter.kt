/*
 * Shows colour swatches with the same layout and position rules as the colour list: the first two
 * rows get a border, and only the first also shows the animation. The number of rows comes from
 * the array passed in. Each swatch's fill, however, is parsed from AppSettings.colors at the same
 * position, so that list needs at least as many entries as the array. The selected mark follows
 * GlowFragment.accessor.getSelectedColorIndex(), which is read on every bind.
 */
package app.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.colorpicker.GlowFragment
import com.garranor.curvetext.R
import settings.AppSettings

class StringColorAdapter(private val colors: Array<String>) :
    RecyclerView.Adapter<StringColorAdapter.StringColorViewHolder>() {

    class StringColorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val cardView: CardView = view.findViewById(R.id.cardViewBg)
        private val animationView: ImageView = view.findViewById(R.id.animation_view)
        private val selectedView: ImageView = view.findViewById(R.id.imgSelected)
        private val borderView: ImageView = view.findViewById(R.id.border)


        fun getAnimationView() = animationView
        fun getBorderView() = borderView
        fun getCardView() = cardView
        fun getSelectedView() = selectedView
    }

    override fun getItemCount() = colors.size

    override fun onBindViewHolder(holder: StringColorViewHolder, position: Int) {
        // All branches set both views because holders are recycled between positions.
        when (position) {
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
        // The colour is read by position from AppSettings.colors, not from the constructor array.
        // A string parseColor cannot read throws IllegalArgumentException.
        holder.getCardView().setCardBackgroundColor(Color.parseColor(AppSettings.colors[position]))

        // This is read fresh on each bind, so the selection shows only after the affected rows are
        // rebound.
        val selectedIndex = GlowFragment.accessor.getSelectedColorIndex()
        holder.getSelectedView().apply {
            if (selectedIndex == position) {
                visibility = View.VISIBLE

            } else {
                visibility = View.GONE

            }
        }


    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StringColorViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_font_color_list, parent, false)
        return StringColorViewHolder((view))
    }
}
