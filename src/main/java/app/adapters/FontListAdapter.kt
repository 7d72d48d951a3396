/*
 * Lists fonts as the sample word "Hello", with each row drawn in its own typeface loaded from the
 * app assets under fonts/. The row whose index equals AppSettings.fontIndex gets the accent text
 * color and the bg_border background. Every other row gets textTitleColor and bg_border_black. A
 * premium badge follows each item's isPremium().
 */
package app.adapters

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

import com.garranor.curvetext.R

import model.FontItem
import settings.AppSettings

import java.util.ArrayList

/**
 * selectedPosition is stored, but the highlight below reads AppSettings.fontIndex.
 */
class FontListAdapter(
    private val mContext: Context,
    private val mListFont: ArrayList<FontItem>,
    private var selectedPosition: Int
) : RecyclerView.Adapter<FontListAdapter.FontViewHolder>() {

    class FontViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val premiumBadge: ImageView = view.findViewById(R.id.isPremiumTx)
        val fontName: TextView = view.findViewById(R.id.tv_font)
    }

    /**
     * Builds the asset path from the file name, so "a.ttf" loads "fonts/a.ttf". If createFromAsset
     * throws, the catch prints the exception, and the TextView keeps the typeface it already has,
     * which may come from a recycled row.
     */
    private fun applyFont(textView: TextView, fontName: String) {
        try {
            textView.typeface = Typeface.createFromAsset(mContext.assets, "fonts/$fontName")
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return mListFont.size
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onBindViewHolder(holder: FontViewHolder, position: Int) {


        holder.fontName.text = "Hello";
        // fileName() is asserted non-null with !!, so a null name throws NullPointerException
        // during binding.
        applyFont(holder.fontName, mListFont[position].fileName()!!)


        // Both branches set the color and the background, so recycled holders do not carry
        // selection styling to other rows.
        if (AppSettings.fontIndex == position) {
            holder.fontName.setTextColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.colorAccent
                )
            )
            // This single-argument Resources.getDrawable call is what the
            // UseCompatLoadingForDrawables suppression above covers.
            holder.fontName.background =
                mContext.resources.getDrawable(R.drawable.bg_border)

        } else {
            holder.fontName.setTextColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.textTitleColor
                )
            )
            holder.fontName.background =
                mContext.resources.getDrawable(R.drawable.bg_border_black)

        }
        val s = mListFont[position].isPremium()
        // The badge shows only for items where isPremium() is true and is cleared on all others.
        holder.premiumBadge.visibility = if (s) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FontViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.adapter_fontlist, parent, false)
        return FontViewHolder(itemView)
    }

}
