/*
 * Adapter for an icon-and-name tool list that uses the same row layout as the other icon adapters.
 * Each bind loads the icon resource through Glide and sets the name from the same index. It then
 * colors both parts by comparing the position with AppSettings.toolIndex. The item count follows
 * the icon array, so the names array must be at least as long.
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
import settings.AppSettings

/**
 * Selection is read from AppSettings.toolIndex at bind time, so it follows that global
 * setting, not adapter state.
 */
class SelectedIconAdapter(
    private val mContext: Context,
    private val iconArrays: IntArray,
    private val namesArray: Array<String>
) : RecyclerView.Adapter<SelectedIconAdapter.TextIconViewHolder>() {

    override fun getItemCount(): Int {
        return iconArrays.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextIconViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.adapter_edit_items,
            parent, false
        )
        return TextIconViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: TextIconViewHolder, position: Int) {

        Glide.with(mContext).load(iconArrays[position]).into(holder.iconView)

        holder.nameView.text = namesArray[position]

        //Handle Selected Item
        holder.iconView.setColorFilter(ContextCompat.getColor(mContext, if (AppSettings.toolIndex == position) R.color.colorAccent else R.color.textTitleColor), PorterDuff.Mode.SRC_ATOP)
        // This comparison repeats the one made for the icon and must match it, so that the label
        // and the icon agree on the selected state.
        holder.nameView.setTextColor(ContextCompat.getColor(mContext, if (AppSettings.toolIndex == position) R.color.colorAccent else R.color.textTitleColor))
    }

    class TextIconViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iconView: ImageView = view.findViewById(R.id.icon)
        val nameView: TextView = view.findViewById(R.id.txtName)
    }
}
