/*
 * Shows the entries of AppSettings.gradientColors as preview tiles. Position 0 is a separate
 * random entry. onCreateViewHolder inflates adapter_gradient. onBindViewHolder picks the random
 * look or a bitmap preview from AppSettings.GradientBitmaps, then marks the row whose position
 * equals an index held on ColorListFragment. The adapter keeps no state of its own, so list and
 * selection changes show only after a rebind.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.colorpicker.ColorListFragment
import com.garranor.curvetext.R
import settings.AppSettings

class GradientAdapter : RecyclerView.Adapter<GradientAdapter.GradientViewHolder>() {
    class GradientViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun getBorderView() = borderView
        fun getIconView() = iconView
        fun getRandomView() = randomView
        fun getSelectedView() = selectedView

        private val iconView: ImageView = view.findViewById(R.id.icon)
        private val selectedView: ImageView = view.findViewById(R.id.imgSelected)
        private val randomView: ImageView = view.findViewById(R.id.imgRandom)
        private val borderView: ImageView = view.findViewById(R.id.border)

    }

    /**
     * The count includes position 0, so the random tile uses up one entry of gradientColors.
     */
    override fun getItemCount(): Int = AppSettings.gradientColors.size


    override fun onBindViewHolder(holder: GradientViewHolder, position: Int) {
        val randomView = holder.getRandomView()
        // At position 0 the random icon and border are shown and the preview is hidden. That row's
        // gradientColors entry is never passed to loadBitmap.
        when (position) {
            0 -> {
                randomView.visibility = View.VISIBLE
                holder.getBorderView().visibility = View.VISIBLE
                holder.getIconView().visibility = View.GONE
            }
            else -> {
                // Any other position resets the random icon and border that a recycled position-0
                // holder may still show.
                randomView.visibility = View.GONE
                holder.getBorderView().visibility = View.GONE
                holder.getIconView().visibility = View.VISIBLE
                // The bitmap is fetched on the main thread during the bind. Each bind replaces the
                // icon, so no earlier gradient stays visible.
                val imageBitmap =
                    AppSettings.GradientBitmaps.loadBitmap(AppSettings.gradientColors[position])
                holder.getIconView().setImageBitmap(imageBitmap)

            }
        }


        // Uses ColorListFragment's index of the gradient list (selectedSolidIndex), which is
        // separate from its colour index.
        val selectedIndex = ColorListFragment.selectedSolidIndex
        val selectedView = holder.getSelectedView()
        // Both branches set the mark, so only the matching row shows it after a rebind.
        if (selectedIndex == position) {
            selectedView.visibility = View.VISIBLE

        } else {
            selectedView.visibility = View.GONE

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GradientViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_gradient, parent, false)
        return GradientViewHolder(view)

    }
}
