/*
 * Adapter for a tool list in which each row pairs an icon, loaded by Glide from a resource id,
 * with the name at the same index. Each row is tinted by whether it matches a selected position
 * kept in the companion object, which every instance shares. setSelectedPosition only stores the
 * value, so rows change color only after the caller refreshes the adapter.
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

class EditToolAdapter(
    private val mContext: Context,
    private val iconArrays: IntArray,
    private val namesArray: Array<String>
) : RecyclerView.Adapter<EditToolAdapter.ToolViewHolder>() {

    companion object {
        /**
         * Starts at 0, so the first row is highlighted until it is changed; null highlights no
         * row.
         */
        private var isSelectedPos: Int? = 0
        fun setSelectedPosition(isSelectedPos: Int?) {
            EditToolAdapter.isSelectedPos = isSelectedPos
        }
    }

    override fun getItemCount(): Int {
        // The row count comes from the icons alone, so namesArray needs at least as many entries
        // or binding throws.
        return iconArrays.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ToolViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.adapter_edit_items,
            parent, false
        )
        return ToolViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ToolViewHolder, position: Int) {

        Glide.with(mContext).load(iconArrays[position]).into(holder.iconView)

        holder.nameView.text = namesArray[position]

        //Handle Selected Item
        var vector = if ((isSelectedPos != null) && (isSelectedPos == position)) R.color.colorAccent else R.color.textTitleColor
        holder.iconView.setColorFilter(ContextCompat.getColor(mContext, vector), PorterDuff.Mode.SRC_ATOP)
        holder.nameView.setTextColor(ContextCompat.getColor(mContext, vector))
    }

    class ToolViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iconView: ImageView = view.findViewById(R.id.icon)
        val nameView: TextView = view.findViewById(R.id.txtName)
    }
}
