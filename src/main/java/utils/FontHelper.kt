package utils

import android.content.Context
import android.graphics.Typeface

/** Opens fonts from the assets, each asset path once. */
object FontHelper {
    private val cache = HashMap<String, Typeface>()

    /** The typeface of an asset path such as "fonts/a.ttf". */
    @JvmStatic
    fun getTypeface(context: Context, path: String): Typeface =
        cache.getOrPut(path) { Typeface.createFromAsset(context.assets, path) }
}
