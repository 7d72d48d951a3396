/*
 * Adapter for an icon-and-name list in which the highlighted row is the one equal to the public
 * companion field selectedPosition. That field is shared by every instance, and assigning it
 * notifies nothing, so callers set it and then refresh the adapter to recolor the rows.
 */
package app.adapters

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garranor.curvetext.R
import com.bumptech.glide.Glide

class SelectableIconAdapter(
    private val mContext: Context,
    private val iconArrays: IntArray,
    private val namesArray: Array<String>
) : RecyclerView.Adapter<SelectableIconAdapter.IconViewHolder>() {

    companion object {
        var selectedIndex = 0
        /**
         * Defaults to 0, which highlights the first row; null leaves every row in the title color.
         */
        var selectedPosition: Int? = 0
    }

    override fun getItemCount() = iconArrays.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.adapter_edit_items, parent, false)
        return IconViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: IconViewHolder, position: Int) {
        Glide.with(mContext).load(iconArrays[position]).into(holder.iconView)
        holder.nameView.text = namesArray[position]
        //Handle Selected Item
        var vector = if ((selectedPosition != null) && (selectedPosition == position)) R.color.colorAccent else R.color.textTitleColor
        // The icon and the label use the same color id, so a selected row shows both in the accent
        // color.
        holder.iconView.setColorFilter(ContextCompat.getColor(mContext, vector), PorterDuff.Mode.SRC_ATOP)
        holder.nameView.setTextColor(ContextCompat.getColor(mContext, vector))
    }

    class IconViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iconView: ImageView = view.findViewById(R.id.icon)
        val nameView: TextView = view.findViewById(R.id.txtName)
    }
}
