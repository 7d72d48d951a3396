/*
 * Lists FontItem entries as sample text "Hello", with each row drawn in its own font loaded from
 * the fonts folder in the app assets. onCreateViewHolder inflates adapter_fontlist.
 * onBindViewHolder sets the typeface, the highlight colours and border, and the premium badge for
 * each position. The highlight follows FontListFragment.getSelectedIndex() at the moment of
 * binding, so after the fragment changes its selection the affected rows must be rebound.
 */
package app.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.colorpicker.FontListFragment
import com.garranor.curvetext.R
import model.FontItem
import java.util.ArrayList

class FontListAdapter(private val context: Context, private val fonts: ArrayList<FontItem>, private var selectedIndex:Int) : RecyclerView.Adapter<FontListAdapter.FontViewHolder>() {

    class FontViewHolder(view:View):RecyclerView.ViewHolder(view){
        private val textView : TextView = view.findViewById(R.id.tv_font)
        private val premiumView : ImageView = view.findViewById(R.id.isPremiumTx)
        fun getTextView() = textView
        fun getPremiumView() = premiumView

    }

    /**
     * Builds the asset path by prefixing the folder, so "a.ttf" becomes "fonts/a.ttf". If loading
     * throws, the error is only printed and the TextView keeps the typeface it already had. On a
     * recycled row, that is the previous row's font.
     */
    private fun applyFontFromAssets(tv: TextView, fname: String) {


        try {
            tv.typeface = Typeface.createFromAsset(context.assets, "fonts/" + fname)
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }

    override fun getItemCount()= fonts.size

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onBindViewHolder(holder: FontViewHolder, position: Int) {
        holder.getTextView().text = "Hello"
        StringBuilder().append("onBindViewHolder: ").append(fonts[position].getFontName())
        // The !! throws NullPointerException when a FontItem returns a null name.
        applyFontFromAssets(holder.getTextView(), fonts[position].getFontName()!!)


        // Both branches set the text colour and the background, so a recycled row never keeps an
        // old highlight.
        if (FontListFragment.getSelectedIndex() == position) {
            holder.getTextView().setTextColor(ContextCompat.getColor(context, R.color.colorAccent))

            holder.getTextView().background = context.resources.getDrawable(R.drawable.bg_border)

        } else{
            holder.getTextView().setTextColor(ContextCompat.getColor(context, R.color.textTitleColor))

            holder.getTextView().background = context.resources.getDrawable(R.drawable.bg_border_black)

        }


        // The badge is set in both cases for the same reason: holders are reused.
        if(fonts[position].isPremium()) {
            holder.getPremiumView().visibility = View.VISIBLE
        } else {
            holder.getPremiumView().visibility = View.GONE
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FontViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_fontlist, parent, false)
        return FontViewHolder(view)
    }
}
