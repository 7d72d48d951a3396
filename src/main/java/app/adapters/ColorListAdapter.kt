/*
 * Shows one color swatch per entry in AppSettings.colors in a RecyclerView. Both the row count and
 * the selected row are read from AppSettings on every call, not stored in the adapter. Callers
 * must change AppSettings.colors or colorIndex and then notify the adapter before rows update.
 * onCreateViewHolder inflates adapter_glowlist, and onBindViewHolder sets the decorations for the
 * row's position and the selection check.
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

class ColorListAdapter(private val mContext: Context) : RecyclerView.Adapter<ColorListAdapter.ColorViewHolder>() {

    /**
     * Looks up the four row views once per inflated row, so that binding only changes their state.
     */
    class ColorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val selectedImage: ImageView = view.findViewById(R.id.imgSelected)
        val cardBackground: CardView = view.findViewById(R.id.cardViewBg)
        val border: ImageView = view.findViewById(R.id.border)
        val animationView: ImageView = view.findViewById(R.id.animation_view)

    }

    override fun getItemCount(): Int {
        return AppSettings.colors.size
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {


        // Rows are styled by position. Row 0 shows the animation view and the border, row 1 shows
        // only the border, and row 2 and later show neither. Every branch sets each flag because a
        // recycled holder keeps the visibility from its previous row.
        when (position) {
            0 -> {
                holder.animationView.visibility = View.VISIBLE
                holder.cardBackground.visibility = View.VISIBLE
                holder.border.visibility = View.VISIBLE
                // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
                // every AppSettings.colors entry must be a valid color string.
                holder.cardBackground.setCardBackgroundColor(Color.parseColor(AppSettings.colors[position]))
            }
            1 -> {
                holder.animationView.visibility = View.GONE
                holder.cardBackground.visibility = View.VISIBLE
                holder.border.visibility = View.VISIBLE
                holder.cardBackground.setCardBackgroundColor(Color.parseColor(AppSettings.colors[position]))

            }
            else -> {
                holder.animationView.visibility = View.GONE
                holder.border.visibility = View.GONE
                holder.cardBackground.visibility = View.VISIBLE
                holder.cardBackground.setCardBackgroundColor(Color.parseColor(AppSettings.colors[position]))

            }
        }



        // Only the row whose index equals colorIndex shows the check. For example, colorIndex 3
        // marks the fourth row, and a value outside 0 until size marks no row.
        if (AppSettings.colorIndex == position) {
            holder.selectedImage.visibility = View.VISIBLE
        } else {
            holder.selectedImage.visibility = View.GONE
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.adapter_glowlist, parent, false)
        return ColorViewHolder(itemView)
    }

}
