/*
 * Binds ShapeItem previews loaded by Glide with its default size and cache settings, not the fixed
 * 200 px and full disk caching that the filter adapters request. Each bind also sets an ads marker
 * and the selection mark.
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

import settings.AppSettings
import model.ShapeItem

import java.util.ArrayList

/**
 * Selection comes from AppSettings.shapeIndex; the mark is drawn with the imgSelectedEffect
 * view.
 */
class ShapeAdapter(private val mContext: Context, private val listModels: ArrayList<ShapeItem>) :
    RecyclerView.Adapter<ShapeAdapter.ShapeViewHolder>() {

    /**
     * Finds the preview, the selection mark and the ads marker once for each inflated row.
     */
    class ShapeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.icon)
        val selectedEffect: ImageView = view.findViewById(R.id.imgSelectedEffect)
        val adsText: ImageView = view.findViewById(R.id.txtAdsFilter)
    }

    override fun getItemCount(): Int {
        return listModels.size
    }

    override fun onBindViewHolder(holder: ShapeViewHolder, position: Int) {

        // No override or disk strategy is given, so Glide sizes the image to the icon view and
        // uses its default caching.
        Glide
            .with(mContext)
            .load(listModels[position].path())

            .into(holder.icon)


        // The marker is cleared in the else branch, so recycled holders keep no earlier item's ads
        // state.
        if (listModels[position].hasAds()) {
            holder.adsText.visibility = View.VISIBLE
        } else {
            holder.adsText.visibility = View.GONE
        }

        // Only the row equal to shapeIndex shows the mark. For example, shapeIndex 2 marks the
        // third shape.
        if (AppSettings.shapeIndex == position) {
            holder.selectedEffect.visibility = View.VISIBLE
        } else {
            holder.selectedEffect.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShapeViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.adapter_shape, parent, false)
        return ShapeViewHolder(itemView)
    }
}
