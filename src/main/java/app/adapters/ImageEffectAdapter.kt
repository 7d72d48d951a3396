/*
 * Binds FilterItem effects in rows where the first two positions are special tiles and the rest
 * are thumbnails. Position 0 shows nonIcon over the gallery background. Position 1 shows the
 * gallery icon over the same background. Position 2 and later show the Glide-loaded thumbnail
 * alone. The showLocks flag passed to the constructor controls whether ads markers can appear at
 * all.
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
 * The selected row comes from AppSettings.effectIndex, not from this adapter.
 */
class ImageEffectAdapter(private val mContext: Context, private val mList: ArrayList<FilterItem>, private val showLocks: Boolean) :
    RecyclerView.Adapter<ImageEffectAdapter.ImageEffectViewHolder>() {

    /**
     * Holds the six row views, which are found once when the row is inflated.
     */
    class ImageEffectViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.icon)
        val galleryIcon: ImageView = view.findViewById(R.id.iconGallery)
        val galleryBackground: ImageView = view.findViewById(R.id.iconGalleryBG)
        val nonIcon: ImageView = view.findViewById(R.id.iconNon)
        val selectedIcon: ImageView = view.findViewById(R.id.imgSelected)
        val adsText: ImageView = view.findViewById(R.id.txtAdsFilter)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: ImageEffectViewHolder, position: Int) {

        // Each branch sets all four views, because recycled holders move between special and plain
        // positions. For example, position 5 makes icon visible and hides nonIcon, galleryIcon and
        // galleryBackground.
        when (position) {
            0 -> {
                holder.icon.visibility = View.GONE
                holder.nonIcon.visibility = View.VISIBLE
                holder.galleryIcon.visibility = View.GONE
                holder.galleryBackground.visibility = View.VISIBLE
            }
            1 -> {
                holder.icon.visibility = View.GONE
                holder.nonIcon.visibility = View.GONE
                holder.galleryIcon.visibility = View.VISIBLE
                holder.galleryBackground.visibility = View.VISIBLE
            }

            else -> {
                holder.icon.visibility = View.VISIBLE
                holder.nonIcon.visibility = View.GONE
                holder.galleryIcon.visibility = View.GONE
                holder.galleryBackground.visibility = View.GONE
            }
        }

        // The load runs for every position, including 0 and 1 where icon is hidden. Those two
        // items' path() is still read, and the image is loaded into the hidden view. The settings
        // are 200 px with full disk caching, the same as the filter adapters.
        Glide
            .with(mContext)
            .load(mList[position].path())
            .override(200)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(holder.icon)

        // Ads marker is set or cleared on every bind; without showLocks it stays cleared.
        if (showLocks && mList[position].hasAds()) {
            holder.adsText.visibility = View.VISIBLE
        } else {
            holder.adsText.visibility = View.GONE
        }

        // Selection mark is set or cleared on every bind, matching AppSettings.effectIndex.
        if (AppSettings.effectIndex == position) {
            holder.selectedIcon.visibility = View.VISIBLE
        } else {
            holder.selectedIcon.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageEffectViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.adapter_image_effect, parent, false)
        return ImageEffectViewHolder(itemView)
    }
}
