/*
 * Shows FilterItem thumbnails from a list held by reference. Each item's path() is loaded through
 * Glide at 200 px and cached on disk. Each bind sets three flags: a border on the first row only,
 * an ads marker from hasAds(), and a selection mark compared against AppSettings.textureIndex.
 * Changes to the list or the index show only after the adapter is notified.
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

class FilterThumbAdapter(private val mContext: Context, private val mList: ArrayList<FilterItem>) :
    RecyclerView.Adapter<FilterThumbAdapter.FilterThumbViewHolder>() {

    class FilterThumbViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.icon)
        val border: ImageView = view.findViewById(R.id.border)
        val selectedIcon: ImageView = view.findViewById(R.id.imgSelected)
        val adsText: ImageView = view.findViewById(R.id.txtAdsFilter)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: FilterThumbViewHolder, position: Int) {

        // Only position 0 gets the border. The else branch clears it on recycled holders that
        // showed row 0 before.
        if (position == 0) {
            holder.border.visibility = View.VISIBLE
        } else {
            holder.border.visibility = View.GONE
        }


        // override(200) asks Glide for a 200 by 200 px target. DiskCacheStrategy.ALL keeps both
        // the source and the resized data on disk, so later scrolls reload from cache.
        Glide
            .with(mContext)
            .load(mList[position].path())

            .override(200)
            .diskCacheStrategy(DiskCacheStrategy.ALL)


            .into(holder.icon)

        // The marker is set in both directions so that a recycled holder never keeps an earlier
        // item's ads state.
        if (mList[position].hasAds()) {
            holder.adsText.visibility = View.VISIBLE
        } else {
            holder.adsText.visibility = View.GONE
        }


        // Only the row equal to AppSettings.textureIndex shows the mark.
        if (AppSettings.textureIndex == position) {
            holder.selectedIcon.visibility = View.VISIBLE
        } else {
            holder.selectedIcon.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterThumbViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.adapter_image_filter, parent, false)
        return FilterThumbViewHolder(itemView)
    }
}
