/*
 * Shows FilterItem images as tiles, with a border on the first tile and a mark on the selected
 * one. onCreateViewHolder inflates adapter_image_filter. onBindViewHolder sets the border, hands
 * image loading to Glide, and compares the position with ColorListFragment.selectedTextureIndex.
 * Because that index lives on the fragment, the adapter must be notified for a new selection to
 * show.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.colorpicker.ColorListFragment
import com.garranor.curvetext.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import model.FilterItem
import java.util.ArrayList

class ImageFilterAdapter(private val context: Context,private val images: ArrayList<FilterItem>): RecyclerView.Adapter<ImageFilterAdapter.FilterViewHolder>() {
    class FilterViewHolder(view: View): RecyclerView.ViewHolder(view){

        fun getIconView() = iconView
        fun getBorderView() = borderView
        fun getSelectedView() = selectedView

        private val iconView: ImageView = view.findViewById(R.id.icon)
        private val selectedView: ImageView = view.findViewById(R.id.imgSelected)
        private val borderView: ImageView = view.findViewById(R.id.border)
        private val filterNameView: ImageView = view.findViewById(R.id.txtAdsFilter)


    }




    override fun getItemCount(): Int = images.size

    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }


    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val borderView = holder.getBorderView()
        // Only the first tile gets a border. The else branch clears the border on recycled
        // holders.
        if(position==0){
            borderView.visibility = View.VISIBLE
        }else{
            borderView.visibility = View.GONE
        }

        // Glide loads the image away from the main thread and sizes it to 200 by 200 pixels. It
        // caches both the source and the resized result on disk. A new request into the same
        // ImageView cancels the older one, so fast scrolling does not leave a stale image in a
        // reused tile.
        Glide.with(context).load(images[position].getImage()).override(200).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.getIconView())


        // Reads the texture index from ColorListFragment at bind time, so a selection change shows
        // only after rebinding.
        val selectedIndex = ColorListFragment.selectedTextureIndex
        val selectedView = holder.getSelectedView()
        // Set in both branches so that a reused tile drops an earlier selection mark.
        if (selectedIndex == position) {
            selectedView.visibility = View.VISIBLE

        } else {
            selectedView.visibility = View.GONE

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_image_filter, parent, false)
        return FilterViewHolder(view)
    }


}
