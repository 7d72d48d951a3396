/*
 * Renders each gradient as three swatches, with the color values read straight from AppSettings on
 * every bind. Editing the list or the index needs a notify call on the adapter before the rows
 * change.
 */
package app.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.garranor.curvetext.R

import settings.AppSettings

/**
 * One row per AppSettings.gradientColors entry; the selected row comes from
 * AppSettings.gradientIndex.
 */
class MultiColorAdapter(private val mContext: Context) :
    RecyclerView.Adapter<MultiColorAdapter.MultiColorViewHolder>() {

    /**
     * Caches the three swatch views and the selection check of one row.
     */
    class MultiColorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val color1: ImageView = view.findViewById(R.id.imgColor1)
        val color2: ImageView = view.findViewById(R.id.imgColor2)
        val color3: ImageView = view.findViewById(R.id.imgColor3)
        val selectedImage: ImageView = view.findViewById(R.id.imgSelected)
    }

    override fun getItemCount(): Int {
        return AppSettings.gradientColors.size
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onBindViewHolder(holder: MultiColorViewHolder, position: Int) {


        // Each entry is read at indices 0, 1 and 2, and those values are used directly as color
        // ints. Any values after the third are ignored, and an entry with fewer than three throws
        // an index-out-of-range exception.
        holder.color1.setBackgroundColor(AppSettings.gradientColors[position][0])
        holder.color2.setBackgroundColor(AppSettings.gradientColors[position][1])
        holder.color3.setBackgroundColor(AppSettings.gradientColors[position][2])

        // Shows the check only when gradientIndex equals this position and clears it otherwise,
        // which matters for recycled holders.
        if (AppSettings.gradientIndex == position) {
            holder.selectedImage.visibility = View.VISIBLE
        } else {
            holder.selectedImage.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MultiColorViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.adapter_multi_color, parent, false)
        return MultiColorViewHolder(itemView)
    }
}
