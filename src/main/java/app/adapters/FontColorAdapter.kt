/*
 * Adapter for a list of color swatches read from AppSettings at bind time. Each row fills its card
 * with the parsed color. The first two rows get a border and the first also gets an animation
 * image. A selected mark appears on the row whose index equals AppSettings.colorIndex. Changes to
 * those settings show only after the rows are bound again.
 */
package app.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.garranor.curvetext.R
import settings.AppSettings

/**
 * There is one row per AppSettings.colors entry. Each entry must be a string Color.parseColor
 * accepts, such as "#FF0000", or binding throws.
 */
class FontColorAdapter(private val mContext: Context) : RecyclerView.Adapter<FontColorAdapter.ColorViewHolder>() {

    override fun getItemCount(): Int {
        return AppSettings.colors.size
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {

        // The first two entries show the border, only the first one the animation
        if ((position == 0) || (position == 1)) {
            // Every branch sets all three views because holders are recycled: a holder last bound
            // at position 0 and reused for position 5 would otherwise keep its animation and
            // border.
            holder.animationView!!.visibility = if (position == 0) View.VISIBLE else View.GONE
            holder.cardView.visibility = View.VISIBLE
            holder.borderView!!.visibility = View.VISIBLE
        } else {
            holder.animationView!!.visibility = View.GONE
            holder.borderView!!.visibility = View.GONE
            holder.cardView.visibility = View.VISIBLE
        }

        holder.cardView.setCardBackgroundColor(Color.parseColor(AppSettings.colors[position]));

        //Handle Selected Item
        holder.selectedView.visibility = if (AppSettings.colorIndex == position) View.VISIBLE else View.GONE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.adapter_font_color_list, parent, false)
        return ColorViewHolder(itemView)
    }

    /**
     * Views are looked up once when the row is inflated and are then reused for each bind.
     */
    class ColorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cardView: CardView = view.findViewById(R.id.cardViewBg)
        val animationView: ImageView? = view.findViewById<View>(R.id.animation_view) as ImageView
        val selectedView: ImageView = view.findViewById(R.id.imgSelected)
        val borderView: ImageView? = view.findViewById<View>(R.id.border) as ImageView
    }
}
