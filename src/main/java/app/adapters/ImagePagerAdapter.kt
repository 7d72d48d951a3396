/*
 * Pages through an array of image files in a ViewPager, with one TouchImageView page per file
 * shown through a file Uri. instantiateItem inflates a page and adds it to the container, and
 * destroyItem removes that same view. isViewFromObject uses identity because the page view itself
 * is the key object.
 */
package app.adapters

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter

import com.garranor.curvetext.R
import com.garranor.curvetext.Utils.TouchImageView

import java.io.File
import java.util.Objects

class ImagePagerAdapter(private var context: Context, private var files: Array<File>?) : PagerAdapter() {

    private var inflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int {
        // files is asserted non-null here, so a null array throws NullPointerException as soon as
        // the pager asks for the count.
        return files!!.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // The cast requires the view_pager_adapter root to be a ConstraintLayout; any other root
        // type throws ClassCastException.
        return view === `object` as ConstraintLayout
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemView: View = inflater.inflate(R.layout.view_pager_adapter, container, false)
        // The page is added to the container only after the image is set. The catch prints any
        // exception from the lookup, the cast or the image load.
        try {
            val imageView = itemView.findViewById<View>(R.id.imageViewMain) as TouchImageView
            imageView.setImageURI(Uri.fromFile(files!![position]))
            Objects.requireNonNull(container).addView(itemView)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return itemView
    }


    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {

        // Removes the exact view returned by instantiateItem, which must again be a
        // ConstraintLayout.
        container.removeView(`object` as ConstraintLayout)
    }
}
