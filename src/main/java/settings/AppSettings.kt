package settings

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import androidx.core.content.ContextCompat
import com.garranor.curvetext.R
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import kotlin.random.Random
import model.FilterItem
import model.FontItem
import model.ShapeItem

/**
 * App-wide settings and the state that screens hand to each other: ad ids and links from the
 * remote settings, the picked and cropped images, the texts and the editors' selections.
 * One member holds one value; Java reaches the object as AppSettings.instance.
 */
object AppSettings {
    @JvmField
    val instance = this

    private const val PREFS = "MyPref"

    // ---- remote settings (RemoteConfigListener writes them) ----
    @JvmStatic var bannerAdId: String = "YOUR_BANNER_AD_UNIT_ID"
    @JvmStatic var interstitialAdId: String = "YOUR_INTERSTITIAL_AD_UNIT_ID"
    @JvmStatic var rewardedAdId: String = "YOUR_REWARDED_AD_UNIT_ID"
    @JvmStatic var nativeAdId: String = "YOUR_NATIVE_AD_UNIT_ID"
    @JvmStatic var openAdId: String = "YOUR_APP_OPEN_AD_UNIT_ID"
    @JvmStatic var admobAppId: String = "YOUR_ADMOB_APP_ID"
    @JvmStatic var latestVersionCode: String = "35"
    /** How many interstitial requests pass before one is shown. */
    @JvmStatic var adsCounting: Int = 10
    /** The developer's page in the store, opened by "More apps". */
    @JvmStatic var accountLink: String = ""
    @JvmStatic var privacyPolicy: String = ""

    @JvmStatic
    fun getDatabaseReference(): DatabaseReference = FirebaseDatabase.getInstance().reference

    @JvmStatic
    fun getAdsReference(): DatabaseReference = getDatabaseReference().child("ads")

    /** The interstitial request counter, kept in the preferences. */
    @JvmStatic
    fun getInt(key: String, context: Context): Int =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(key, 0)

    @JvmStatic
    fun saveCount(context: Context) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs.edit().putInt("count", prefs.getInt("count", 0) + 1).apply()
    }

    // ---- device state ----
    @JvmStatic
    fun isOnline(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /** Same rule as the dashboard: READ_MEDIA_IMAGES on 33+, else read and write storage. */
    @JvmStatic
    fun hasStoragePermission(context: Context): Boolean {
        val needed = if (Build.VERSION.SDK_INT >= 33) arrayOf("android.permission.READ_MEDIA_IMAGES")
        else arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
        return needed.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
    }

    /**
     * Skips the app-open ad on the next return to the foreground: set while the user is away
     * picking an image or looking at an ad. ApplicationClass clears it after one return.
     */
    @JvmStatic var openAdSkipped: Boolean = false
        @JvmName("isOpenAdSkipped") get

    // ---- store, share and links ----
    @JvmStatic
    fun rateApp(activity: Activity) {
        val pkg = activity.packageName
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg")))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$pkg")))
        }
    }

    @JvmStatic
    fun openMoreApps(activity: Activity) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(accountLink)))
    }

    @JvmStatic
    fun openPrivacyPolicy(activity: Activity) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicy)))
    }

    @JvmStatic
    fun shareApp(context: Context) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name))
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.packageName)
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.app_name)))
    }

    @JvmStatic
    fun shareImage(context: Context, uri: Uri) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.app_name)))
    }

    // ---- start-up ----
    /** Random colour values that the splash appends to. */
    @JvmStatic var colorValues: IntArray = IntArray(0)

    /** One colour component, 0..255. */
    @JvmStatic
    fun randomComponent(): Int = Random.nextInt(256)

    // ---- what the photo route hands on ----
    /** Set by the screen that mode-switches the route: shape text (true) or free-hand text. */
    @JvmStatic var isShapeMode: Boolean = false
    /** The photo picked in the gallery, read by the crop screen. */
    @JvmStatic var imageUri: Uri? = null
    /** Size of the image being edited; the crop screen keeps this ratio when opened from an editor. */
    @JvmStatic var cropWidth: Int? = null
    @JvmStatic var cropHeight: Int? = null
    /** The cropped photo of the first pick, for the editors. */
    @JvmStatic var croppedImage: Bitmap? = null
    /** The cropped photo picked from inside an editor (blend, texture). */
    @JvmStatic var croppedImageEdit: Bitmap? = null
    /** The text typed on the quotes screen. */
    @JvmStatic var text: String? = ""
    /** The text added with "Add more text". */
    @JvmStatic var currentText: String? = ""
    /** The last saved image, for the share screen. */
    @JvmStatic var shareUri: Uri? = null

    // ---- editors' selections (reset by the dashboard and the quotes screen) ----

    // ---- screens ----
    /** Text style defaults that the quotes screen resets before an editor opens. */
    @JvmStatic var textStyle: Int = 0
    @JvmStatic var strokeMode: Int = 2
    @JvmStatic var spacing: Int = -1
    @JvmStatic var outlineIndex: Int = -1
    @JvmStatic var boxIndex: Int = 0
    @JvmStatic var isBold: Boolean = false
    @JvmStatic var alignment: Int = 1
    @JvmStatic var textColor: Int = -16777216

    // ---- imageedit ----
    // Asset-backed lists of the editors and panels. Each list loads from its assets folder on the
    // first call with a Context and is kept; the call without a Context returns the kept list
    // (empty before the first load). Every fourth font, effect and shape (positions 3, 7, 11, ...)
    // starts locked and is unlocked by a rewarded ad; no handler checks a texture, so none is locked.
    private var fontItems: ArrayList<FontItem>? = null
    private var filterItems: ArrayList<FilterItem>? = null
    private var effectItems: ArrayList<FilterItem>? = null
    private var shapeItems: ArrayList<ShapeItem>? = null

    private fun assetNames(context: Context, dir: String): List<String> =
        (context.assets.list(dir) ?: emptyArray()).sorted()

    /** Fonts in assets/fonts (= loadFontItems, loadFonts, getFontList, fontList, getFontItems, fonts()). */
    @JvmStatic @JvmOverloads
    fun getFonts(context: Context? = null): ArrayList<FontItem> {
        if (fontItems == null && context != null) {
            fontItems = ArrayList(assetNames(context, "fonts").filter { it.endsWith(".ttf") || it.endsWith(".otf") }
                .mapIndexed { i, name -> FontItem(name, "fonts/$name", i % 4 == 3) })
        }
        return fontItems ?: ArrayList()
    }

    /**
     * Pictures in assets/textures: the text textures, the blend images and the texture page
     * (= loadFilterItems, loadFilters, getFilters, filters(), getTextureList, getTextures,
     * getTextureItems, getPatternList, getBlendItems).
     */
    @JvmStatic @JvmOverloads
    fun getFilterItems(context: Context? = null): ArrayList<FilterItem> {
        if (filterItems == null && context != null) {
            filterItems = ArrayList(assetNames(context, "textures")
                .map { name -> FilterItem(name, "file:///android_asset/textures/$name", false) })
        }
        return filterItems ?: ArrayList()
    }

    /**
     * Thumbnails in assets/effects, one per photo effect in the editors' effect table (0-26 tone
     * curves, 27-35 built-in filters) (= getEffects, getEffectList, the photo editor's loadFilterItems).
     */
    @JvmStatic @JvmOverloads
    fun getEffectItems(context: Context? = null): ArrayList<FilterItem> {
        if (effectItems == null && context != null) {
            effectItems = ArrayList(assetNames(context, "effects")
                .mapIndexed { i, name -> FilterItem(name, "file:///android_asset/effects/$name", i % 4 == 3) })
        }
        return effectItems ?: ArrayList()
    }

    /** Shape thumbnails in assets/shapes, in the order of the shape-text paths (= getShapes). */
    @JvmStatic @JvmOverloads
    fun getShapeItems(context: Context? = null): ArrayList<ShapeItem> {
        if (shapeItems == null && context != null) {
            shapeItems = ArrayList(assetNames(context, "shapes")
                .mapIndexed { i, name -> ShapeItem(name, "file:///android_asset/shapes/$name", i % 4 == 3) })
        }
        return shapeItems ?: ArrayList()
    }

    /**
     * The one colour palette of the text, glow and colour panels, "#RRGGBB"; position 0 is the
     * colour-wheel cell (= colorHexes, colorCodes, colorList, fontColors, glowColors).
     */
    @JvmField var colors: Array<String> = arrayOf(
        "#FFFFFF", "#000000", "#F44336", "#E91E63", "#9C27B0", "#673AB7", "#3F51B5", "#2196F3",
        "#03A9F4", "#00BCD4", "#009688", "#4CAF50", "#8BC34A", "#CDDC39", "#FFEB3B", "#FFC107",
        "#FF9800", "#FF5722", "#795548", "#9E9E9E", "#607D8B", "#FFCDD2", "#B2EBF2", "#FFF9C4"
    )

    /** Three-colour gradients of the colour panel (= gradients). */
    @JvmField var gradientColors: Array<IntArray> = arrayOf(
        intArrayOf(0xFFF44336.toInt(), 0xFFFF9800.toInt(), 0xFFFFEB3B.toInt()),
        intArrayOf(0xFF2196F3.toInt(), 0xFF00BCD4.toInt(), 0xFF4CAF50.toInt()),
        intArrayOf(0xFF9C27B0.toInt(), 0xFFE91E63.toInt(), 0xFFFF5722.toInt()),
        intArrayOf(0xFF3F51B5.toInt(), 0xFF9C27B0.toInt(), 0xFFE91E63.toInt()),
        intArrayOf(0xFF00BCD4.toInt(), 0xFF8BC34A.toInt(), 0xFFFFEB3B.toInt()),
        intArrayOf(0xFFFF5722.toInt(), 0xFFE91E63.toInt(), 0xFF673AB7.toInt()),
        intArrayOf(0xFF000000.toInt(), 0xFF607D8B.toInt(), 0xFFFFFFFF.toInt()),
        intArrayOf(0xFFFFC107.toInt(), 0xFFFF5722.toInt(), 0xFF795548.toInt()),
        intArrayOf(0xFF4CAF50.toInt(), 0xFF009688.toInt(), 0xFF3F51B5.toInt()),
        intArrayOf(0xFFFFCDD2.toInt(), 0xFFB2EBF2.toInt(), 0xFFFFF9C4.toInt())
    )

    /** Selected font, index into getFonts (= selectedFontIndex, selectedFont). */
    @JvmField var fontIndex: Int = 0
    /** Selected gradient, index into gradientColors; -1 = none (= getSelectedGradient). */
    @JvmField var gradientIndex: Int = -1
    /** Selected texture of the texture page, index into getFilterItems; -1 = none (= selectedPatternIndex, selectedItemPosition, selectedFilterThumb). */
    @JvmField var textureIndex: Int = -1
    /** Selected cell of the colour lists, index into colors (= selectedColorIndex, textColorIndex, selectedColorPosition). */
    @JvmField var colorIndex: Int = 0
    /** Colour picked on the colour wheel; 1 = none picked yet (= accentColor, pickedColor). */
    @JvmField var selectedColor: Int = 1
    /** Selected cell of the filter grid (ImageFilterFragment); -1 = none (= selectedFilter, selectedFilterIndex, selectedBlendIndex, blendIndex, the free-hand editor's selectedTextureIndex). */
    @JvmStatic var filterIndex: Int = -1
    /** Selected cell of the effect grid (ImageEffectFragment); -1 = none (= selectedEffect, selectedEffectIndex, selectedEffectPosition). */
    @JvmStatic var effectIndex: Int = -1
    /** Selected shape, index into getShapeItems (= selectedShape). */
    @JvmStatic var shapeIndex: Int = 0
    /** Highlighted tool of an editor's tool row (= selectedToolIndex, selectedTabIndex). */
    @JvmStatic var toolIndex: Int = 0

    /** Puts the editors' selections back to their defaults when an editor opens (= initDefaults, loadSettings). */
    @JvmStatic
    fun resetState() {
        fontIndex = 0
        gradientIndex = -1
        textureIndex = -1
        colorIndex = 0
        selectedColor = 1
        filterIndex = -1
        effectIndex = -1
        shapeIndex = 0
        toolIndex = 0
    }

    // ---- shape ----
    /** Fill colour of the shape text, index into colors; -1 = none set (the view keeps its own). */
    @JvmStatic var fillColorIndex: Int = -1

    // ---- panels ----
    /** Thumbnails of the colour panel's gradient list. */
    object GradientBitmaps {
        /** A left-to-right gradient through the given colours (one colour gives a plain swatch). */
        @JvmStatic
        fun loadBitmap(colors: IntArray): Bitmap {
            val bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)
            val paint = android.graphics.Paint()
            paint.shader = if (colors.size > 1) android.graphics.LinearGradient(0f, 0f, 120f, 0f, colors, null,
                android.graphics.Shader.TileMode.CLAMP) else null
            if (colors.size == 1) paint.color = colors[0]
            android.graphics.Canvas(bitmap).drawRect(0f, 0f, 120f, 120f, paint)
            return bitmap
        }
    }

    // ---- shell ----
    /** Text style selections that the dashboard and the quotes screen reset (no reader yet). */
    @JvmField var shadowIndex: Int = 0
    @JvmField var glowIndex: Int = 0
    @JvmField var opacityIndex: Int = -1
    @JvmField var strokeIndex: Int = -1

    /** Start-up (splash): the font list. */
    @JvmStatic
    fun initAppData(context: Context) {
        getFonts(context)
    }

    /** Start-up (splash): the texture, pattern and blend list. */
    @JvmStatic
    fun loadSavedData(context: Context) {
        getFilterItems(context)
    }

    /** Start-up (splash): the effect and shape lists, so that calls without a Context find them loaded. */
    @JvmStatic
    fun prepareResources(context: Context) {
        getEffectItems(context)
        getShapeItems(context)
    }

    /** Start-up (splash): the editors' selections start from their defaults. */
    @JvmStatic
    fun setupDefaults(context: Context) {
        resetState()
    }

    // ---- sticker ----
    /** An opaque random colour (the Text Art colour panel's "random" multicolour entry). */
    @JvmStatic
    fun randomColor(): Int =
        android.graphics.Color.argb(255, randomComponent(), randomComponent(), randomComponent())

    /** Saved sticker data of the Text Art editor; nothing fills it, so its panels start on Backgrounds. */
    @JvmStatic var stickerDataList: ArrayList<app.sticker.StickerModel> = ArrayList()
}
