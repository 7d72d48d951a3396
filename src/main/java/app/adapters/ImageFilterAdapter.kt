/*
 * Adapts a FilterItem list to rows inflated from adapter_image_filter, the layout
 * FilterThumbAdapter also uses. Every onBindViewHolder call rebuilds the row from mList and
 * AppSettings, so nothing is cached between binds.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.garranor.curvetext.R
import com.bumptech.glide.Glide

import com.bumptech.glide.load.engine.DiskCacheStrategy
import settings.AppSettings
import model.FilterItem

import java.util.ArrayList

/**
 * Shows a thumbnail, an ads marker and a selection mark per FilterItem; selection comes from
 * AppSettings.filterIndex.
 */
class ImageFilterAdapter(private val mContext: Context, private val mList: ArrayList<FilterItem>) :
    RecyclerView.Adapter<ImageFilterAdapter.ImageFilterViewHolder>() {

    class ImageFilterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.icon)
        val selectedIcon: ImageView = view.findViewById(R.id.imgSelected)
        val selectedEffect: ImageView = view.findViewById(R.id.imgSelectedEffect)
        val adsText: ImageView = view.findViewById(R.id.txtAdsFilter)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: ImageFilterViewHolder, position: Int) {

        // Loads the item's path() at a 200 px override and keeps source and resized data in
        // Glide's disk cache.
        Glide
            .with(mContext)
            .load(mList[position].path())
            .override(200)
            .diskCacheStrategy(DiskCacheStrategy.ALL)

            .into(holder.icon)


        // Set or cleared on each bind, so a recycled holder shows the marker only for items whose
        // hasAds() is true.
        if (mList[position].hasAds()) {
            holder.adsText.visibility = View.VISIBLE
        } else {
            holder.adsText.visibility = View.GONE
        }

        // Only one row matches. For example, filterIndex 0 marks the first thumbnail, and a value
        // of -1 marks none.
        if (AppSettings.filterIndex == position) {
            holder.selectedIcon.visibility = View.VISIBLE
        } else {
            holder.selectedIcon.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageFilterViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.adapter_image_filter, parent, false)
        return ImageFilterViewHolder(itemView)
    }
}
