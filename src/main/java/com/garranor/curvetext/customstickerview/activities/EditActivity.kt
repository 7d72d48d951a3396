package com.garranor.curvetext.customstickerview.activities

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garranor.curvetext.Activity.Activity_Dashboard
import com.garranor.curvetext.Activity.Activity_Share
import com.garranor.curvetext.Activity_AddMoreText
import com.garranor.curvetext.R
import com.garranor.curvetext.customstickerview.mystickerview.utils.FitLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.ads.AdListener
import ads2.AdRequest
import ads2.AdSize
import ads2.AdView
import com.google.firebase.analytics.FirebaseAnalytics
import com.woxthebox.draglistview.DragListView
import app.adapter.BackgroundAdapter
import app.adapter.ChangeDragItem
import app.adapter.ChangeListAdapter
import app.adapter.FontListAdapter
import ads.InterstitialAdHelper
import appconfig.AppSettings
import apphelper.LoadingDialog
import apphelper.LocaleHelper
import apphelper.ThemeHelper
import app.databinding.EditBinding
import app.colorpicker.ColorListFragment
import app.colorpicker.FlipImageFragment
import app.colorpicker.FontColorFragment
import app.colorpicker.FontListFragment
import app.colorpicker.GlowFragment
import app.colorpicker.GlowFragment2
import app.colorpicker.HueFragment
import app.colorpicker.Image3DFragment
import app.colorpicker.OpacityFragment
import app.colorpicker.OpacityFragment2
import app.colorpicker.TextureFragment
import app.colorpicker.TextureFragment2
import app.colorpicker.TextureFragment3
import app.colorpicker.ThreeDFragment
import graphics.ColorHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listeners.RecyclerItemClickListener
import models.BackgroundItem
import models.ChangeItem
import org.json.JSONException
import app.sticker.StickerModel
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.roundToInt

class EditActivity : AppCompatActivity(), FontListFragment.FontListener,
    GlowFragment2.GlowListener, TextureFragment2.TextureListener, TextureFragment3.TextureListener,
    FontColorFragment.FontColorListener, TextureFragment.TextureListener,
    OpacityFragment.OpacityListener, FlipImageFragment.FlipImageListener,
    Image3DFragment.OnCurveChangedListener, HueFragment.HueListener,
    OpacityFragment2.OpacityListener, ThreeDFragment.PositionListener,
    GlowFragment.GlowListener, ColorListFragment.ColorSelectionListener {
    private var selectedSticker: FitLayout? = null
    private val TAG = "EditActivity"
    private var stickerIndex: Int? = null
    private var autoHide: Boolean? = false
    private lateinit var stickerListener: FitLayout.StickerListener
    private var textToolItems: ArrayList<BackgroundItem>? = ArrayList()
    private var textToolAdapter: BackgroundAdapter? = null
    private var imageToolItems: ArrayList<BackgroundItem>? = ArrayList()
    private var imageToolAdapter: BackgroundAdapter? = null
    private var mainToolItems: ArrayList<BackgroundItem>? = ArrayList()
    private var mainToolAdapter: BackgroundAdapter? = null
    private var stickerViews = ArrayList<FitLayout>()
    lateinit var bind: EditBinding
    /**
     * Activity_AddMoreText hands back its text through AppSettings.addedText rather than the
     * result intent. A sticker is only created when that activity finishes with result code 3030.
     */
    private val addTextLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (AppSettings.addedText.toString() != "" && result.resultCode == 3030) {
            val text = AppSettings.addedText
            val editEngine = StickerModel().apply {
                // position is computed before the add. With 2 models it is 3, and the model lands
                // at index 2, so position is always its index + 1.
                position = Activity_Dashboard.stickerList.size + 1
                itemType = "TEXT"
                mainText = text!!
                itemWidth = 395
                itemHeight = 363
                itemPositionX = 314.0f
                itemPositionY = 304.0f
                textColor = Color.WHITE
                textFontName = "aaaa.ttf"
            }

            Activity_Dashboard.stickerList.add(editEngine)
            addSticker(editEngine, true)
        }
    }

    private val pickImageLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        AppSettings.isPickingImage = false
        // isPickingImage is cleared for every result, including cancel. `result.data` is only read
        // on RESULT_OK.
        if (result.resultCode == RESULT_OK) {
            val data: Intent = result.data!!
            val editEngine = StickerModel().apply {
                position = Activity_Dashboard.stickerList.size + 1
                itemType = "IMAGE"
                // the selected image URI as string
                mainText = data.data!!.toString()
                itemWidth = 395
                itemHeight = 363
                itemPositionX = 314.0f
                itemPositionY = 304.0f
                originalWidth = Activity_Dashboard.originalWidth
                originalHeight = Activity_Dashboard.originalHeight
                textColor = Color.TRANSPARENT
            }

            Activity_Dashboard.stickerList.add(editEngine)
            addSticker(editEngine, true)
        }
    }

    lateinit var adapter: ChangeListAdapter
    private var currentTool: String = ""  // e.g., "Background", "Decoration", "Stickers"

    private var stickerSnapshots = ArrayList<Pair<Long, ChangeItem?>>()

    override fun onStrokeChanged(strokeEnd: Int, StrokeSize: Int) {

        selectedSticker!!.curvedTextView!!.setStroke(true)
        selectedSticker!!.curvedTextView!!.setOutlineColor(strokeEnd)
        selectedSticker!!.curvedTextView!!.setOutlineSize(StrokeSize)
        // The view is always restyled, but the model is only updated when the sticker's index is
        // known.
        if (!(stickerIndex == null)) {
            Activity_Dashboard.stickerList[stickerIndex!!]?.isOutline = true
            Activity_Dashboard.stickerList[stickerIndex!!]?.strokeEnd = strokeEnd
            Activity_Dashboard.stickerList[stickerIndex!!]?.strokeSize = StrokeSize
        }

        selectedSticker!!.invalidate()
    }

    override fun onBgColorChanged(textBgOpacity: Int, BgSeekBarProg: Int) {
        selectedSticker!!.setBgColor(textBgOpacity)

        if (!(stickerIndex == null)) {
            Activity_Dashboard.stickerList[stickerIndex!!]?.textBgColor = BgSeekBarProg
            Activity_Dashboard.stickerList[stickerIndex!!]?.textBgOpacity = textBgOpacity
        }
    }

    override fun onStickerSelected(lastProg: Int, mPath: String) {

        val editEngine = StickerModel()

        editEngine.itemType = "IMAGE"
        editEngine.mainText = mPath
        editEngine.itemWidth = 395
        editEngine.itemHeight = 363
        editEngine.itemPositionX = 314.0f
        editEngine.itemPositionY = 304.0f
        editEngine.originalWidth = Activity_Dashboard.originalWidth
        editEngine.originalHeight = Activity_Dashboard.originalHeight
        editEngine.textColor = Color.TRANSPARENT

        Activity_Dashboard.stickerList.add(editEngine)

        addSticker(editEngine, true)

    }

    override fun onDecorationSelected(lastProg: Int, lastImage: String) {

        val editEngine = StickerModel()

        editEngine.itemType = "IMAGE"
        editEngine.mainText = lastImage
        editEngine.itemWidth = 395
        editEngine.itemHeight = 363
        editEngine.itemPositionX = 314.0f
        editEngine.itemPositionY = 304.0f
        editEngine.originalWidth = Activity_Dashboard.originalWidth
        editEngine.originalHeight = Activity_Dashboard.originalHeight
        editEngine.textColor = Color.TRANSPARENT

        Activity_Dashboard.stickerList.add(editEngine)

        addSticker(editEngine, true)

    }


    override fun onTextOpacityChanged(progress: Int) {
        if (!(stickerIndex == null)) {
            Activity_Dashboard.stickerList[stickerIndex!!]!!.imgMainTextTransparency = progress
            selectedSticker!!.setTextAlpha(progress)
        }
    }

    override fun onMultiColorSelected(intArray: IntArray, seekBarProg: Int) {
        // Progress 0 means three random colours. Any other value applies the colours passed in.
        // The stored position comes from ColorListFragment.multiColorPosition, not from this
        // argument.
        if (seekBarProg == 0) {
            if (selectedSticker != null) {
                selectedSticker!!.setMulticolor(
                    intArrayOf(
                        AppSettings.randomColor(),
                        AppSettings.randomColor(),
                        AppSettings.randomColor()
                    ).toCollection(ArrayList())
                )
            }
        } else {
            selectedSticker?.setMulticolor(intArray.toCollection(ArrayList()))
        }

        if (!(stickerIndex == null)) {
            val editEngine1 = Activity_Dashboard.stickerList[stickerIndex!!]!!
            // Multicolour becomes the single active colour style. Plain colour, gradient and
            // texture flags are cleared so onSelect restores only this one.
            editEngine1.isGradient = false
            editEngine1.isColorFilter = true
            editEngine1.isBgGradient = false
            editEngine1.isFrGradient = false
            editEngine1.textGradientProg = ColorListFragment.multiColorPosition
            // A multicolour text with no shadow yet gets a default shadow: intensity 10, black, no
            // offset. This default is written to both the model and the view. -16777216 is
            // Color.BLACK as an Int.
            if (editEngine1.shadowIntensity == 0) {
                editEngine1.isShadow = true
                editEngine1.shadowIntensity = 10
                editEngine1.shadowColor = -16777216
                selectedSticker!!.setTextShadowColor(Color.BLACK)
                selectedSticker!!.setTextShadowProg(10)
                selectedSticker!!.setLeftRightShadow(0)
                selectedSticker!!.setTopBottomShadow(0)
            }
        }
    }

    override fun onGradientSelected(progress: Int) {
        // Progress 0 clears the gradient. Other values index AppSettings.gradientColors, so
        // progress must be below its size.
        if (progress == 0) {
            selectedSticker!!.clearGradient()
        } else if (selectedSticker != null) {
            val gradientColors = AppSettings.gradientColors[progress]
            selectedSticker!!.setGradientBitmap(selectedSticker!!.createGradientBitmap(gradientColors))
        }

        if (!(stickerIndex == null)) {
            val editEngine1 = Activity_Dashboard.stickerList[stickerIndex!!]!!
            editEngine1.gradientProg = progress
            editEngine1.isGradient = false
            editEngine1.isColorFilter = false
            editEngine1.isBgGradient = false
            editEngine1.isFrGradient = true
        }
    }

    override fun onTextColorSelected(strokeEnd: Int) {
        selectedSticker?.setTextColor(strokeEnd)

        if (!(stickerIndex == null)) {
            val editEngine1 = Activity_Dashboard.stickerList[stickerIndex!!]!!
            editEngine1.fontColorProg = ColorListFragment.fontColorPosition
            editEngine1.textColor = strokeEnd
            editEngine1.isGradient = true
            editEngine1.isColorFilter = false
            editEngine1.isBgGradient = false
            editEngine1.isFrGradient = false
        }
    }

    override fun onShadowChanged(TextColor: Int, ShadowColor: Int, ShadowIntens: Float, LeftRight: Float, TopBottom: Float) {
        try {
            if (!(stickerIndex == null)) {
                val editEngine1 = Activity_Dashboard.stickerList[stickerIndex!!]!!
                editEngine1.isShadow = true
                editEngine1.shadowProgress = TextColor
                editEngine1.shadowIntensity = ShadowIntens.roundToInt()
                editEngine1.horiShadow = LeftRight.roundToInt()
                editEngine1.vertShadow = TopBottom.roundToInt()
                selectedSticker!!.setTextShadowColor(ShadowColor)
                selectedSticker!!.setTextShadowProg(ShadowIntens.roundToInt())
                selectedSticker!!.setLeftRightShadow(LeftRight.toInt())
                selectedSticker!!.setTopBottomShadow(TopBottom.toInt())

                // A shadow colour of 0 (fully transparent) is stored as opaque black. The view has
                // already received the raw value.
                if (ShadowColor == 0) {
                    editEngine1.shadowColor = -16777216
                } else {
                    editEngine1.shadowColor = ShadowColor
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onHueChanged(alphaProg: Int) {
        if (!(stickerIndex == null)) {
            val editEngine1 = Activity_Dashboard.stickerList[stickerIndex!!]!!
            editEngine1.isCI = true
            editEngine1.brightness = alphaProg
            editEngine1.ci = HueFragment.huePosition
            // -1 is Color.WHITE as an Int. That colour is applied with alpha 0 whatever the
            // brightness.
            if (editEngine1.imgColor == -1) {
                selectedSticker?.imageView?.setColorFilter(
                    ColorHelper.withAlpha(
                        editEngine1.imgColor,
                        0
                    )
                )
            } else {
                // Brightness 0 still applies the colour, passed through `ColorHelper.withAlpha`
                // with 70. Any positive brightness applies imgColor unchanged.
                if (alphaProg > 0) {
                    selectedSticker?.imageView?.setColorFilter(editEngine1.imgColor)
                } else {
                    selectedSticker?.imageView?.setColorFilter(
                        ColorHelper.withAlpha(
                            editEngine1.imgColor,
                            70
                        )
                    )
                }
            }
        }
    }

    override fun onImageOpacityChanged(alpha: Int) {
        if (!(stickerIndex == null)) {
            val index = stickerIndex!!
            selectedSticker?.imageView?.imageAlpha = alpha
            Activity_Dashboard.stickerList[index]!!.imgAlpha = alpha
        }
    }

    override fun onTextureSelected(position: Int, path: String) {
        Glide.with(this)
            .asBitmap()
            .load(path)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    selectedSticker?.setGradientBitmap(resource)
                    if (!(stickerIndex == null)) {
                        val editEngine1 = Activity_Dashboard.stickerList[stickerIndex!!]!!
                        editEngine1.frPos = position
                        editEngine1.isGradient = false
                        editEngine1.isColorFilter = false
                        editEngine1.isBgGradient = true
                        editEngine1.isFrGradient = false
                    }

                }

                override fun onLoadCleared(placeholder: Drawable?) {}

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    Toast.makeText(this@EditActivity, "Please try again", Toast.LENGTH_SHORT)
                        .show()
                }
            })
    }

    override fun onBackgroundBitmapSelected(position: Int, path: Bitmap) {
        // `override(1024)` limits the decoded background to 1024 px, the same size as the canvas
        // defaults.
        Glide.with(this)
            .asDrawable()
            .override(1024)
            .load(path)
            .into(object : SimpleTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    if (!(stickerIndex == null)) {
                        // The model records the background only while a sticker is selected, but
                        // the canvas background is replaced either way.
                        Activity_Dashboard.stickerList[stickerIndex!!]!!.stickerMainTextNew = path.toString()
                    }
                    bind.containerLayout.background = resource
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    Toast.makeText(this@EditActivity, "Please try again", Toast.LENGTH_SHORT)
                        .show()
                }
            })

    }

    override fun onBackgroundSelected(position: Int, path: String) {
        Glide.with(this)
            .asDrawable()
            .override(1024)
            .load(path)
            .into(object : SimpleTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    if (!(stickerIndex == null)) {
                        Activity_Dashboard.stickerList[stickerIndex!!]!!.stickerMainTextNew = path.toString()
                    }
                    bind.containerLayout.background = resource
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    Toast.makeText(this@EditActivity, "Please try again", Toast.LENGTH_SHORT)
                        .show()
                }
            })

    }

    override fun onTextureUriSelected(position: Int, path: Uri) {
        // Textures are decoded at 200 x 200 before being used as the text fill.
        val width = 200
        val height = 200
        Glide.with(this)
            .asBitmap()
            .override(width, height)
            .load(path)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    selectedSticker?.setGradientBitmap(resource)

                    if (!(stickerIndex == null)) {
                        val editEngine1 = Activity_Dashboard.stickerList[stickerIndex!!]!!
                        editEngine1.frPos = position
                        editEngine1.isGradient = false
                        editEngine1.isColorFilter = false
                        editEngine1.isBgGradient = true
                        editEngine1.isFrGradient = false
                    }


                }

                override fun onLoadCleared(placeholder: Drawable?) {}

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    Toast.makeText(this@EditActivity, "Please try again", Toast.LENGTH_SHORT)
                        .show()
                }
            })

    }

    override fun onFontItemClicked(pos: Int, tfEngine: FontListAdapter?) {

        if (!(stickerIndex == null)) {
            val editEngine1 = Activity_Dashboard.stickerList[stickerIndex!!]!!
            editEngine1.isFonts = true
            // The font index is stored in strokeColor. onSelect reads strokeColor back to restore
            // FontListFragment.selectedPosition, so both sides must keep using this field.
            editEngine1.strokeColor = pos
            editEngine1.textFontName = AppSettings.fontList[pos].fontName!!
        }

        selectedSticker?.setTypeface(
            Typeface.createFromAsset(
                assets,
                "fonts/" + AppSettings.fontList[pos].fontName!!
            )
        )
    }

    override fun onFlipHorizontal() {
        if (!(stickerIndex == null)) {
            val editEngine1 = Activity_Dashboard.stickerList[stickerIndex!!]!!
            editEngine1.mirrorType = "Horizontal"
            // isMH records the current horizontal flip state, so each call toggles between 180 and
            // 0 degrees.
            if (!editEngine1.isMH) {
                selectedSticker?.imageView?.rotationY = 180f
                editEngine1.imgMainTxtRotX = 180
                editEngine1.isMH = true
            } else {
                selectedSticker?.imageView?.rotationY = 0f
                editEngine1.isMH = false
                editEngine1.imgMainTxtRotX = 0
            }

        }

    }

    override fun onFlipVertical() {

        if (!(stickerIndex == null)) {
            val editEngine1 = Activity_Dashboard.stickerList[stickerIndex!!]!!
            editEngine1.imgCurAngle = 0f
            editEngine1.mirrorType = "Vertical"
            if (!editEngine1.isMV) {
                selectedSticker?.imageView?.rotationX = 180f
                editEngine1.imgMainTxtRotY = 180
                editEngine1.isMV = true

            } else {
                selectedSticker?.imageView?.rotationX = 0f
                editEngine1.isMV = false
                // imgCurAngle was set to 0 above, so un-flipping always stores 0 here.
                editEngine1.imgMainTxtRotY = editEngine1.imgCurAngle.toInt()

            }

        }
    }

    override fun onRotationChanged(mainTextAngle: Float, mainTextAlign: Float) {
        if (!(stickerIndex == null)) {
            val index = stickerIndex!!
            selectedSticker?.rotationX = mainTextAngle
            selectedSticker?.rotationY = mainTextAlign
            // Only the second value is stored, in both imgCurAngle and imgMainTextCurve. The first
            // is applied to the view only.
            Activity_Dashboard.stickerList[index]?.imgCurAngle = mainTextAlign
            Activity_Dashboard.stickerList[index]?.imgMainTextCurve = mainTextAlign
        }
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase))
    }

    /**
     * Back steps out one level at a time. First the layer list closes, then an open text or image
     * panel (main container GONE), and only then is the discard dialog shown.
     */
    override fun onBackPressed() {
        if (bind.dragListView.visibility == View.VISIBLE) {
            bind.dragListView.visibility = View.GONE
        } else {
            if (bind.rootContainerMain.visibility == View.GONE) {
                hideEditor(false)
            } else {
                val exit = AlertDialog.Builder(this@EditActivity, R.style.AlertDialog)
                exit.setTitle(resources.getString(R.string.discard))
                exit.setMessage(resources.getString(R.string.save_without_exit))
                exit.setCancelable(false)

                exit.setPositiveButton(resources.getString(R.string.discard)) { dialogInterface: DialogInterface, i: Int ->
                    dialogInterface.dismiss()

                    // finish is called both when the ad closes and when it fails to show, so
                    // Discard always leaves the screen.
                    val interstitialAd = InterstitialAdHelper.getInstance()!!
                    interstitialAd.showInterstitialAd(this,
                        true,
                        true,
                        {
                            finish()
                        }, {
                        }) {
                        finish()
                    }
                }
                exit.setNegativeButton(resources.getString(R.string.continues)) { dialogInterface: DialogInterface, i: Int ->
                    dialogInterface.dismiss()
                }
                exit.create().show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            // The theme has to be set before super.onCreate and before the binding inflates views,
            // or the views would use the default theme.
            if (ThemeHelper.isDarkTheme(this)) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                setTheme(R.style.AppThemeDark)
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                setTheme(R.style.AppTheme)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onCreate(savedInstanceState)

        bind = EditBinding.inflate(layoutInflater)
        setContentView(bind.root)

        // Order matters here. setupStickerListeners assigns the lateinit stickerListener before
        // any sticker can be added. initCanvasDefaults runs last, so TextureFragment is what ends
        // up in rootContainerMain.
        loadAdBanner()
        setupStickerList()
        setupLayerToggle()
        setupMainTools()
        setupStickerListeners()
        setupTextTools()
        setupImageTools()

        initCanvasDefaults()
    }

    override fun onResume() {
        try {
            if (LocaleHelper.getSavedLanguage(this) != null) {
                LocaleHelper.applyLocale(this)
            }
        } catch (e: Exception) {
            e.message
        }
        super.onResume()
    }

    private fun setupLayerToggle() {
        bind.btnLayers.setOnClickListener {
            if (bind.dragListView.visibility != View.VISIBLE) {
                bind.dragListView.visibility = View.VISIBLE
                selectedSticker?.setBorderVisibility(false)
                // The snapshot is rebuilt each time the layer list opens, so it reflects the
                // current stickerViews order.
                stickerSnapshots.clear()
                for (i in stickerViews.indices) {
                    val editLayout = stickerViews[i]
                    var editEngine: ChangeItem? = null
                    val text = editLayout.text
                    if (text != null) {
                        val stickerType = editLayout.stickerType
                        if (stickerType != null) {
                            editEngine = ChangeItem(
                                bind.containerLayout.indexOfChild(editLayout),
                                text,
                                stickerType,
                                stickerViews[i].getLock(),
                                stickerViews[i].getRemoving()
                            )
                        }
                    }
                    // Ids are the positions in stickerViews when the list is opened. A view
                    // without text or type gets a null entry, but it keeps its slot so positions
                    // still line up.
                    stickerSnapshots.add(Pair(i.toLong(), editEngine))
                }
                adapter.setItemList(stickerSnapshots)
                hideEditor(false)
            } else {
                bind.dragListView.visibility = View.GONE
            }
        }
    }

    private fun loadAdBanner() {
        // A unit id of "aa" means no banner is created. Ads must also be enabled in settings.
        if (AppSettings.bannerAdUnitId != "aa" && AppSettings.isAdsEnabled(this)) {
            val bannerAdView = AdView(this)
            bannerAdView.setAdSize(getAdSize())
            bannerAdView.setAdUnitId(AppSettings.bannerAdUnitId)
            bind?.adContainer?.addView(bannerAdView)
            // Start loading the ad in the background.
            val adRequest = AdRequest.Builder().build()
            bannerAdView.loadAd(adRequest)
            bannerAdView.setAdListener(object : AdListener() {})
        }
    }

    private fun initCanvasDefaults() {
        // 1024 x 1024 matches the `override(1024)` used when loading backgrounds.
        AppSettings.canvasWidth = 1024
        AppSettings.canvasHeight = 1024
        val textureFragment = TextureFragment()
        textureFragment.setListener(this)
        supportFragmentManager.beginTransaction()
            .replace(R.id.rootContainerMain, textureFragment)
            .commit()
    }

    private fun setupStickerList() {
        loadCanvasBackground()

        adapter = ChangeListAdapter(
            stickerSnapshots,
            R.layout.text_item,
            R.id.card,
            true,
            { pos, changemodel, text ->
                val editLayout: FitLayout
                // The lock state is toggled on the tapped sticker, which also becomes the
                // selection.
                if (stickerViews[pos].getLock()) {
                    setSelectedSticker(stickerViews[pos])
                    editLayout = selectedSticker ?: return@ChangeListAdapter
                    editLayout.setLock(false)
                } else {
                    setSelectedSticker(stickerViews[pos])
                    editLayout = selectedSticker ?: return@ChangeListAdapter
                    editLayout.setLock(true)
                }
            },
            { pos, changemodel, text ->
                if (stickerViews[pos].visibility == View.VISIBLE) {
                    // A hidden sticker is also flagged as removing, which blocks selecting it from
                    // the layer list until it is shown again.
                    setSelectedSticker(stickerViews[pos])
                    selectedSticker?.visibility = View.GONE
                    selectedSticker?.setRemoving(true)
                } else {
                    setSelectedSticker(stickerViews[pos])
                    selectedSticker?.setRemoving(false)
                    selectedSticker?.visibility = View.VISIBLE
                }
            },
            { pos, changemodel, text ->
                if (!stickerViews[pos].getLock() && !stickerViews[pos].getRemoving()) {
                    // Only stickers that are neither locked nor hidden can be selected from the
                    // layer list.
                    bind.dragListView.visibility = View.GONE
                    setSelectedSticker(stickerViews[pos])
                    stickerListener.onSelect(selectedSticker)
                }
            }
        )

        // Stable ids let DragListView track rows while they are dragged.
        adapter.setHasStableIds(true)
        bind.dragListView.setLayoutManager(LinearLayoutManager(this@EditActivity, RecyclerView.VERTICAL, false))
        bind.dragListView.setCanDragHorizontally(false)
        bind.dragListView.setCanDragVertically(true)
        bind.dragListView.setCustomDragItem(ChangeDragItem(this@EditActivity, R.layout.text_item))
        bind.dragListView.setAdapter(adapter, true)
    }

    private fun loadCanvasBackground() {
        try {
            Glide.with(this)
                .asDrawable()
                .load(Activity_Dashboard.backgroundImage)
                .into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        bind.containerLayout.background = resource
                        lifecycleScope.launch {
                            bind.containerLayout.invalidate()
                        }
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        bind.containerLayout.background =
                            ContextCompat.getDrawable(this@EditActivity, R.drawable.default_bg)
                        setAutoHide(true)
                        lifecycleScope.launch {
                            bind.containerLayout.invalidate()
                        }
                    }
                })
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun setupMainTools() {
        mainToolItems?.clear()

        // Add main tool items
        mainToolItems!!.add(
            BackgroundItem(
                resources.getString(R.string.backgrounds),
                ContextCompat.getDrawable(this, R.drawable.outline_image_24),
                true
            )
        )
        mainToolItems!!.add(
            BackgroundItem(
                resources.getString(R.string.stickers),
                ContextCompat.getDrawable(this, R.drawable.baseline_insert_emoticon_24),
                false
            )
        )
        mainToolItems!!.add(
            BackgroundItem(
                resources.getString(R.string.decorations),
                ContextCompat.getDrawable(this, R.drawable.round_keyboard_command_key_24),
                false
            )
        )
        mainToolItems!!.add(
            BackgroundItem(
                resources.getString(R.string.add_text),
                ContextCompat.getDrawable(this, R.drawable.ic_round_add_circle_outline_24),
                false
            )
        )
        mainToolItems!!.add(
            BackgroundItem(
                resources.getString(R.string.add_photo),
                ContextCompat.getDrawable(this, R.drawable.outline_add_photo_alternate_24),
                false
            )
        )

        // Initialize the adapter
        mainToolAdapter = BackgroundAdapter(this, mainToolItems!!)

        // Set up the RecyclerView
        bind.rcvMainFun.apply {
            layoutManager = GridLayoutManager(this@EditActivity, 1, GridLayoutManager.HORIZONTAL, false)
            itemAnimator = DefaultItemAnimator()
            adapter = mainToolAdapter
        }

        // Handle item clicks
        bind.rcvMainFun.addOnItemTouchListener(
            RecyclerItemClickListener(this) { view, pos ->
                view.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
                val text = mainToolItems?.get(pos)?.title

                when (text) {
                    resources.getString(R.string.backgrounds) -> loadBackgroundFragment()
                    resources.getString(R.string.stickers) -> loadStickerFragment()
                    resources.getString(R.string.decorations) -> loadDecorationFragment()
                    resources.getString(R.string.add_text) -> {
                        try {
                            val bundle = Bundle()
                            bundle.putString("TextArtEdit", "AddMoreText")
                            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this@EditActivity)
                            mFirebaseAnalytics.logEvent("curvetext_event", bundle)
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }

                        val editIntent = Intent(this, Activity_AddMoreText::class.java)
                        addTextLauncher.launch(editIntent)
                    }
                    resources.getString(R.string.add_photo) -> {
                        try {
                            val bundle = Bundle()
                            bundle.putString("TextArtEdit", "Add Photo")
                            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this@EditActivity)
                            mFirebaseAnalytics.logEvent("curvetext_event", bundle)
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }

                        // The flag is cleared again in pickImageLauncher's callback for any
                        // result.
                        AppSettings.isPickingImage = true
                        val pickPhoto = Intent(Intent.ACTION_PICK)
                        pickPhoto.type = "image/*"
                        pickImageLauncher.launch(pickPhoto)
                    }
                }

                // Adding text or a photo leaves the checked tool unchanged
                if (mainToolItems?.get(pos)?.title != resources.getString(R.string.add_text) &&
                    mainToolItems?.get(pos)?.title != resources.getString(R.string.add_photo)
                ) {
                    mainToolItems?.forEachIndexed { i, item ->
                        item.isChecked = i == pos
                    }
                    mainToolAdapter?.notifyDataSetChanged()
                }

            }
        )
    }

    private fun loadBackgroundFragment() {
        // Returns without re-committing when the panel is already current, so its state is kept.
        if (currentTool == "Background") return

        val fragment = TextureFragment()
        fragment.setListener(this)
        supportFragmentManager.beginTransaction()
            .replace(R.id.rootContainerMain, fragment)
            .commit()

        currentTool = "Background"

        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                bind.rootContainerMain.visibility = View.VISIBLE
            }
        }
    }


    private fun loadStickerFragment() {

        if (currentTool == "Stickers") return

        val fragment = TextureFragment2()
        fragment.setListener(this)

        supportFragmentManager.beginTransaction()
            .replace(R.id.rootContainerMain, fragment)
            .commit()

        currentTool = "Stickers"

        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                bind.rootContainerMain.visibility = View.VISIBLE
            }
        }
    }


    private fun loadDecorationFragment() {
        if (currentTool == "Decoration") return

        val fragment = TextureFragment3()
        fragment.setListener(this)

        supportFragmentManager.beginTransaction()
            .replace(R.id.rootContainerMain, fragment)
            .commit()

        currentTool = "Decoration"

        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                bind.rootContainerMain.visibility = View.VISIBLE
            }
        }
    }

    private fun setupTextTools() {
        textToolItems?.clear()

        // Add items
        textToolItems!!.add(
            BackgroundItem(
                resources.getString(R.string.font),
                ContextCompat.getDrawable(this, R.drawable.ic_text_black),
                true
            )
        )
        textToolItems!!.add(
            BackgroundItem(
                resources.getString(R.string.color),
                ContextCompat.getDrawable(this, R.drawable.ic_text_color),
                false
            )
        )
        textToolItems!!.add(
            BackgroundItem(
                resources.getString(R.string.bg_color),
                ContextCompat.getDrawable(this, R.drawable.round_colorize_24),
                false
            )
        )
        textToolItems!!.add(
            BackgroundItem(
                resources.getString(R.string.stroke),
                ContextCompat.getDrawable(this, R.drawable.ic_filter_image),
                false
            )
        )
        textToolItems!!.add(
            BackgroundItem(
                resources.getString(R.string.shadow),
                ContextCompat.getDrawable(this, R.drawable.ic_glow_image),
                false
            )
        )
        textToolItems!!.add(
            BackgroundItem(
                resources.getString(R.string.threed),
                ContextCompat.getDrawable(this, R.drawable.round_3d_rotation_24),
                false
            )
        )
        textToolItems!!.add(
            BackgroundItem(
                resources.getString(R.string.opacity),
                ContextCompat.getDrawable(this, R.drawable.round_opacity_24),
                false
            )
        )

        // Initialize adapter
        textToolAdapter = BackgroundAdapter(this, textToolItems!!)

        // Setup RecyclerView
        bind.rcvTextFun.apply {
            layoutManager = GridLayoutManager(
                this@EditActivity,
                1,
                GridLayoutManager.HORIZONTAL,
                false
            )
            itemAnimator = DefaultItemAnimator()
            adapter = textToolAdapter
        }

        // Select default tool
        textToolItems!!.forEachIndexed { i, item ->
            if (item.isChecked!!) {
                // Shows the initially checked tool (Font) at startup, which commits its fragment
                // into rootContainerText.
                showTextToolPanel(i)
            }
        }

        // Handle click
        bind.rcvTextFun.addOnItemTouchListener(
            RecyclerItemClickListener(this) { view, pos ->
                view.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
                showTextToolPanel(pos)
            }
        )
    }

    private fun setupImageTools() {
        imageToolItems?.clear()

        imageToolItems!!.add(
            BackgroundItem(
                resources.getString(R.string.color),
                ContextCompat.getDrawable(this, R.drawable.ic_text_color),
                true
            )
        )
        imageToolItems!!.add(
            BackgroundItem(
                resources.getString(R.string.threed),
                ContextCompat.getDrawable(this, R.drawable.round_3d_rotation_24),
                false
            )
        )
        imageToolItems!!.add(
            BackgroundItem(
                resources.getString(R.string.flip),
                ContextCompat.getDrawable(this, R.drawable.baseline_flip_24),
                false
            )
        )
        imageToolItems!!.add(
            BackgroundItem(
                resources.getString(R.string.opacity),
                ContextCompat.getDrawable(this, R.drawable.round_opacity_24),
                false
            )
        )

        imageToolAdapter = BackgroundAdapter(this, imageToolItems!!)

        bind.rcvImageFun.apply {
            layoutManager = GridLayoutManager(
                this@EditActivity,
                1,
                GridLayoutManager.HORIZONTAL,
                false
            )
            itemAnimator = DefaultItemAnimator()
            adapter = imageToolAdapter
        }

        bind.rcvImageFun.addOnItemTouchListener(
            RecyclerItemClickListener(this) { view, pos ->
                view.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
                showImageToolPanel(pos)
            }
        )
    }

    private fun setupStickerListeners() {
        bind.dragListView.setDragListListener(object : DragListView.DragListListenerAdapter() {
            // When the user drags a row, the swap below is applied to both the models and the
            // views. The container is then rebuilt so its child order stays in step.
            @SuppressLint("NewApi")
            override fun onItemDragEnded(fromPosition: Int, toPosition: Int) {
                // The two statements below swap, not move. `set` returns the element it replaced,
                // and that element is written back at `fromPosition`. For example, [A, B, C]
                // dragged from 0 to 2: `set(2, A)` returns C, giving [A, B, A], then index 0 takes
                // C, giving [C, B, A]. stickerList and stickerViews get the same swap, so one
                // index keeps naming the same sticker in both lists.
                super.onItemDragEnded(fromPosition, toPosition)

                // Swap the sticker models
                Activity_Dashboard.stickerList[fromPosition] =
                    Activity_Dashboard.stickerList.set(toPosition, Activity_Dashboard.stickerList[fromPosition])

                // Swap the sticker views
                stickerViews[fromPosition] = stickerViews.set(toPosition, stickerViews[fromPosition])

                // Rebuild the container hierarchy in list order
                var i = 0
                // Each view is re-added at its list index, so child order in containerLayout
                // matches stickerViews order. onMoveEnd and the layer snapshots read positions
                // through `indexOfChild`, so they rely on this. Views added later are drawn over
                // earlier ones, which means the first list entry is the bottom layer.
                for (stickerView in stickerViews) {
                    bind.containerLayout.removeView(stickerView)
                    bind.containerLayout.addView(stickerView, i)
                    i++
                }
            }


            override fun onItemDragStarted(position: Int) {
                super.onItemDragStarted(position)
                selectedSticker?.setBorderVisibility(false)
            }

            override fun onItemDragging(position: Int, x: Float, y: Float) {
                super.onItemDragging(position, x, y)
            }
        })
        bind.btnSave.setOnClickListener { v: View ->
            val dsa = AlertDialog.Builder(this@EditActivity, R.style.AlertDialog)
            dsa.setTitle(resources.getString(R.string.save))
            dsa.setMessage(resources.getString(R.string.save_image))
            dsa.setCancelable(false)
            dsa.setPositiveButton(
                resources.getString(R.string.save)
            ) { dialogInterface: DialogInterface?, i: Int ->
                var savedPath = ""
                val loadingDialog = LoadingDialog(this@EditActivity, resources.getString(R.string.please_wait))
                loadingDialog.setCancelable(false)

                // The whole save runs on the main thread through lifecycleScope. The loading
                // dialog is shown before the capture and dismissed after the file is written.
                lifecycleScope.launch {
                    loadingDialog.show()
                    logSaveEvent()
                    hideEditor(true)
                    if (bind.dragListView.visibility == View.VISIBLE) {
                        bind.dragListView.visibility = View.GONE
                    }
                    // Selection borders are hidden before capture so they are not drawn into the
                    // saved image.
                    for (stickerView in stickerViews) {
                        stickerView.setBorderVisibility(false)
                    }

                    // captureView returns "" if no bitmap could be drawn, and shareImage is called
                    // with that value.
                    savedPath = captureView(bind.containerLayout)
                    loadingDialog.dismiss()
                    shareImage(savedPath)
                }
            }
            dsa.setNegativeButton(
                resources.getString(R.string.cancel)
            ) { dialog: DialogInterface, which: Int -> dialog.dismiss() }
            dsa.create().show()
        }
        bind.containerLayout.setOnTouchListener { view: View, motionEvent: MotionEvent ->
            for (stickerView in stickerViews) {
                stickerView.setBorderVisibility(false)
            }

            if (bind.dragListView.visibility == View.VISIBLE) {
                bind.dragListView.visibility = View.GONE
            }
            // A touch on the empty canvas clears every border and closes the panels. Returning
            // false leaves the event unconsumed.
            hideEditor(autoHide)
            false
        }

        bind.btnBack.setOnClickListener { v: View ->
            onBackPressed()
        }

        stickerListener = object : FitLayout.StickerListener {
            override fun onDelete(view: View?) {
                bind.containerLayout.performClick()
                // Deleting only hides the sticker and flags it as removing. It stays in
                // stickerViews and stickerList, so every later index stays aligned.
                selectedSticker?.visibility = View.GONE
                selectedSticker?.setRemoving(true)
                hideEditor(false)
            }

            override fun onSelect(view: View?) {
                if (bind.dragListView.visibility == View.VISIBLE) {
                    bind.dragListView.visibility = View.GONE
                }

                bind.containerLayout.performClick()
                for (stickerView in stickerViews) {
                    stickerView.setBorderVisibility(false)
                }

                // The selected view must be a FitLayout. The cast fails for any other view.
                selectedSticker = view as FitLayout
                selectedSticker?.setBorderVisibility(true)
                // stickerIndex is the sticker's position in stickerViews, and the same value
                // indexes Activity_Dashboard.stickerList. The two lists must stay parallel. If the
                // view is not found, stickerIndex keeps its previous value.
                for (i in stickerViews.indices) {
                    if (selectedSticker == stickerViews[i]) {
                        stickerIndex = i
                    }
                }
                // The text branch below dereferences this index with `!!`, so a text sticker must
                // be found in stickerViews first.
                val index = stickerIndex
                if (selectedSticker?.stickerType == "TEXT") {
                    GlowFragment.glowColor =
                        if (selectedSticker!!.curvedTextView!!.hasStroke()) selectedSticker!!.curvedTextView!!.outlineColor else Color.BLACK
                    GlowFragment.glowSize =
                        if (selectedSticker!!.curvedTextView!!.hasStroke()) selectedSticker!!.curvedTextView!!.outlineSize else 0
                    val stickerList = Activity_Dashboard.stickerList
                    // The colour style flags are exclusive: each colour callback sets exactly one
                    // of isGradient, isColorFilter, isFrGradient and isBgGradient. Only the
                    // matching panel gets the stored position back. The others get -1, so none of
                    // their items shows as selected.
                    ColorListFragment.fontColorPosition =
                        if (stickerList[index!!]!!.isGradient) stickerList[index]!!.fontColorProg else -1
                    ColorListFragment.multiColorPosition =
                        if (stickerList[index]!!.isColorFilter) stickerList[index]!!.textGradientProg else -1
                    ColorListFragment.gradientPosition =
                        if (stickerList[index]!!.isFrGradient) stickerList[index]!!.gradientProg else -1
                    ColorListFragment.texturePosition =
                        if (stickerList[index]!!.isBgGradient) stickerList[index]!!.frPos else -1
                    GlowFragment2.shadowProgress =
                        if (stickerList[index]!!.isShadow) stickerList[index]!!.shadowProgress else -1
                    GlowFragment2.verticalShadow =
                        if (stickerList[index]!!.isShadow) stickerList[index]!!.vertShadow else 0
                    GlowFragment2.shadowIntensity =
                        if (stickerList[index]!!.isShadow) stickerList[index]!!.shadowIntensity else 10
                    GlowFragment2.horizontalShadow =
                        if (stickerList[index]!!.isShadow) stickerList[index]!!.horiShadow else 0
                    GlowFragment2.shadowColor =
                        if (stickerList[index]!!.isShadow) stickerList[index]!!.shadowColor else Color.BLACK
                    FontListFragment.selectedPosition =
                        if (stickerList[index]!!.isFonts) stickerList[index]!!.strokeColor else -1
                    OpacityFragment2.opacity = stickerList[index]!!.imgMainTextTransparency
                    FontColorFragment.bgColorPosition = stickerList[index]!!.textBgColor
                    // Rotation is truncated to whole degrees for the seek bars, so 45.7 becomes
                    // 45.
                    ThreeDFragment.rotationYProgress = selectedSticker?.rotationY!!.toInt()
                    ThreeDFragment.rotationXProgress = selectedSticker?.rotationX!!.toInt()

                    bind.rootContainerImage.visibility = View.GONE
                    bind.rcvImageFun.visibility = View.GONE
                    bind.rcvMainFun.visibility = View.GONE
                    bind.rootContainerMain.visibility = View.GONE
                    bind.rcvTextFun.visibility = View.VISIBLE
                    bind.rootContainerText.visibility = View.VISIBLE
                    // Re-opens whichever text tool was last checked, so the panel matches the tool
                    // row.
                    val textTools = getTextToolItems()!!
                    for (i in textTools.indices) {
                        val textToolItem = textTools[i]
                        if (textToolItem.isChecked!!) {
                            setCurrentTool(textToolItem.title!!)
                            showTextToolPanel(i)
                        }
                    }

                } else if (selectedSticker?.stickerType == "IMAGE") {
                    Image3DFragment.rotationXProgress = selectedSticker?.rotationX!!.toInt()
                    Image3DFragment.rotationYProgress = selectedSticker?.rotationY!!.toInt()
                    HueFragment.huePosition = Activity_Dashboard.stickerList[stickerIndex!!]!!.ci
                    // imageAlpha ranges from 0 to 255, and that range is handed to OpacityFragment
                    // as-is.
                    OpacityFragment.opacity = selectedSticker?.imageView?.imageAlpha!!

                    bind.rcvTextFun.visibility = View.GONE
                    bind.rootContainerMain.visibility = View.GONE
                    bind.rootContainerText.visibility = View.GONE
                    bind.rcvMainFun.visibility = View.GONE
                    bind.rootContainerImage.visibility = View.VISIBLE
                    bind.rcvImageFun.visibility = View.VISIBLE
                    var i = 0
                    for (imageToolItem in getImageToolItems()!!) {
                        if (imageToolItem.isChecked!!) {
                            setCurrentTool(imageToolItem.title!!)
                            showImageToolPanel(i)
                        }
                        i++
                    }
                }

            }

            override fun onDoubleTap() {
                if (selectedSticker?.stickerType == "TEXT") {
                    onEdit(selectedSticker)
                }
            }

            override fun onTouchDown(view: View?) {
            }

            override fun onScaleDown(view: View?) {
            }

            override fun onRotateMove(view: View?) {
            }

            override fun onEdit(view: View?) {
                openTextEditDialog()
            }

            override fun onMoveEnd(view: View?) {
                // The container child index is used as the stickerList index. This is only correct
                // while the child order matches stickerList, which the drag handler restores after
                // every reorder.
                Activity_Dashboard.stickerList[bind.containerLayout.indexOfChild(view)]?.itemPositionX = view?.x!!
                Activity_Dashboard.stickerList[bind.containerLayout.indexOfChild(view)]?.itemPositionY = view?.y!!
            }

            override fun onScaleUp(view: View?) {
            }

            override fun onTouchUp(view: View?) {
            }

            override fun onScaleMove(view: View?) {

            }

            override fun onRotateDown(view: View?) {

            }

            override fun onRotateUp(view: View?) {

            }
        }
    }

    private fun getAdSize(): AdSize {
        // Determine the screen width (less decorations) to use for the ad width.
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = outMetrics.density
        var adWidthPixels = bind?.adContainer?.width?.toFloat()

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }
        // Pixels to dp. For example, 1080 px at density 2.625 gives 411 dp for the adaptive
        // banner.
        val adWidth = adWidthPixels?.let { (it / density).toInt() }

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth!!)
    }

    private fun load3DTextFragment() {
        // "3D" is also the key set by loadImage3DFragment. While it is current, this only pushes
        // the stored progress into ThreeDFragment's seek bars and does not replace the fragment.
        if (currentTool == "3D") {
            // Refresh existing fragment
            ThreeDFragment.rotationYSeekBar?.progress = ThreeDFragment.rotationYProgress
            ThreeDFragment.rotationXSeekBar?.progress = ThreeDFragment.rotationXProgress
            return
        }

        val fragment = ThreeDFragment()
        fragment.setListener(this)
        supportFragmentManager.beginTransaction()
            .replace(R.id.rootContainerText, fragment)
            .commit()

        currentTool = "3D"

        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                bind.rootContainerText.visibility = View.VISIBLE
            }
        }
    }


    private fun loadColorTextFragment() {
        if (currentTool == "Color") {
            try {
                ColorListFragment.fontColorAdapter!!.notifyDataSetChanged()
                ColorListFragment.multiColorAdapter!!.notifyDataSetChanged()
                ColorListFragment.gradientAdapter!!.notifyDataSetChanged()
                ColorListFragment.textureAdapter!!.notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return
        }

        val fragment = ColorListFragment()
        fragment.setListener(this)
        supportFragmentManager.beginTransaction()
            .replace(R.id.rootContainerText, fragment)
            .commit()

        currentTool = "Color"

        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                bind.rootContainerText.visibility = View.VISIBLE
            }
        }
    }

    private fun loadOpacityTextFragment() {
        if (currentTool == "Opacity") {
            OpacityFragment2.opacitySeekBar?.progress = OpacityFragment2.opacity
            return
        }

        val fragment = OpacityFragment2()
        fragment.setListener(this)
        supportFragmentManager.beginTransaction()
            .replace(R.id.rootContainerText, fragment)
            .commit()

        currentTool = "Opacity"

        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                bind.rootContainerText.visibility = View.VISIBLE
            }
        }
    }


    private fun loadStrokeFragment() {
        if (currentTool == "Stroke") {
            try {
                GlowFragment.colorAdapter?.notifyDataSetChanged()
                GlowFragment.glowSeekBar?.progress = GlowFragment.glowSize
            } catch (e: Exception) {
            }
            return
        }

        val fragment = GlowFragment()
        fragment.setListener(this)

        supportFragmentManager.beginTransaction()
            .replace(R.id.rootContainerText, fragment)
            .commit()

        currentTool = "Stroke"

        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                bind.rootContainerText.visibility = View.VISIBLE
            }
        }
    }


    private fun loadFontBgColorFragment() {
        if (currentTool == "FontBgColor") {
            try {
                FontColorFragment.colorAdapter?.notifyDataSetChanged()
            } catch (e: Exception) {
            }
            return
        }

        val fragment = FontColorFragment()
        fragment.setListener(this)

        supportFragmentManager.beginTransaction()
            .replace(R.id.rootContainerText, fragment)
            .commit()

        currentTool = "FontBgColor"

        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                bind.rootContainerText.visibility = View.VISIBLE
            }
        }
    }

    private fun loadFontFragment() {
        if (currentTool == "Fonts") {
            try {
                FontListFragment.fontAdapter?.notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return
        }

        val fragment = FontListFragment()
        fragment.setListener(this)

        supportFragmentManager.beginTransaction()
            .replace(R.id.rootContainerText, fragment)
            .commit()

        currentTool = "Fonts"

        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                bind.rootContainerText.visibility = View.VISIBLE
            }
        }
    }

    private fun loadShadowFragment() {
        if (currentTool == "Shadow") {
            try {
                GlowFragment2.colorAdapter!!.notifyDataSetChanged()
                GlowFragment2.horizontalSeekBar?.progress = GlowFragment2.horizontalShadow
                GlowFragment2.verticalSeekBar?.progress = GlowFragment2.verticalShadow
                GlowFragment2.intensitySeekBar?.progress = GlowFragment2.shadowIntensity
            } catch (e: Exception) {
            }
            return
        }

        val fragment = GlowFragment2()
        fragment.setListener(this)

        supportFragmentManager.beginTransaction()
            .replace(R.id.rootContainerText, fragment)
            .commit()

        currentTool = "Shadow"

        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                bind.rootContainerText.visibility = View.VISIBLE
            }
        }
    }

    private fun loadImageHueFragment() {
        if (currentTool == "Hue") {
            HueFragment.hueAdapter?.notifyDataSetChanged()
            return
        }

        val fragment = HueFragment()
        fragment.setListener(this)

        supportFragmentManager.beginTransaction()
            .replace(R.id.rootContainerImage, fragment)
            .commit()

        currentTool = "Hue"

        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                bind.rootContainerImage.visibility = View.VISIBLE
            }
        }
    }

    private fun loadImage3DFragment() {
        if (currentTool == "3D") {
            Image3DFragment.rotationXSeekBar?.progress = Image3DFragment.rotationXProgress
            Image3DFragment.rotationYSeekBar?.progress = Image3DFragment.rotationYProgress
            return
        }

        val fragment = Image3DFragment()
        fragment.setListener(this)

        supportFragmentManager.beginTransaction()
            .replace(R.id.rootContainerImage, fragment)
            .commit()

        currentTool = "3D"

        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                bind.rootContainerImage.visibility = View.VISIBLE
            }
        }
    }

    private fun loadImageFlipFragment() {
        if (currentTool == "Flip") return

        val fragment = FlipImageFragment()
        fragment.setListener(this)

        supportFragmentManager.beginTransaction()
            .replace(R.id.rootContainerImage, fragment)
            .commit()

        currentTool = "Flip"

        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                bind.rootContainerImage.visibility = View.VISIBLE
            }
        }
    }

    private fun loadImageOpacityFragment() {
        // "Opacity" is shared with loadOpacityTextFragment. While it is current, only
        // OpacityFragment's seek bar is refreshed, and no fragment is committed.
        if (currentTool == "Opacity") {
            try {
                OpacityFragment.opacitySeekBar?.progress = OpacityFragment.opacity
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return
        }

        val fragment = OpacityFragment()
        fragment.setListener(this)

        supportFragmentManager.beginTransaction()
            .replace(R.id.rootContainerImage, fragment)
            .commit()

        currentTool = "Opacity"

        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                bind.rootContainerImage.visibility = View.VISIBLE
            }
        }
    }

    private fun openTextEditDialog() {
        val editDialog = Dialog(this, R.style.MyDialog)
        editDialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        editDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        editDialog.setCancelable(false)
        editDialog.setContentView(R.layout.dialog_box)
        val txtText = editDialog.findViewById<EditText>(R.id.edtTextSticker)
        // A selected sticker pre-fills its own text. Otherwise the field shows "Text Art" when
        // there are no stickers at all, and stays empty when there are some.
        txtText.setText(
            if (selectedSticker != null) selectedSticker!!.text else if (Activity_Dashboard.stickerList.isEmpty()) "Text Art" else ""
        )
        txtText.setSelection(txtText.text.toString().length)
        val textView = editDialog.findViewById<TextView>(R.id.btnPositive)
        textView.setOnClickListener {
            // Text that is empty after trimming is rejected, so spaces alone cannot replace a
            // sticker's text.
            if (TextUtils.isEmpty(txtText.text.toString().trim())) {
                Toast.makeText(this, "Please Enter Text", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // With no sticker selected, nothing is updated and the dialog stays open. Only the
            // container is redrawn.
            if (!(selectedSticker == null)) {
                selectedSticker!!.updateText(
                    txtText.text.toString(),
                    false
                )
                // Multicolour is reapplied to the new text from
                // ColorListFragment.multiColorPosition, and that position is written back to the
                // model.
                if (Activity_Dashboard.stickerList[stickerIndex!!]!!.isColorFilter) {
                    Activity_Dashboard.stickerList[stickerIndex!!]!!.textGradientProg =
                        ColorListFragment.multiColorPosition
                    selectedSticker?.setMulticolor(
                        AppSettings.gradientColors[ColorListFragment.multiColorPosition].toCollection(ArrayList())
                    )
                    val index = stickerIndex
                    // Same default shadow as onMultiColorSelected: a multicolour text with
                    // intensity 0 gets intensity 10 in black.
                    if (index != null && Activity_Dashboard.stickerList[index]!!.shadowIntensity == 0) {
                        Activity_Dashboard.stickerList[index]!!.isShadow = true
                        Activity_Dashboard.stickerList[index]!!.shadowIntensity = 10
                        selectedSticker!!.curvedTextView?.setShadowLayer(10f, 0f, 0f, Color.BLACK)
                        Activity_Dashboard.stickerList[index]!!.shadowColor = Color.BLACK
                    }
                }
                bind.dragListView.visibility = View.GONE
                editDialog.dismiss()
            }
            bind.containerLayout.invalidate()
        }
        val btnNagative = editDialog.findViewById<ImageView>(R.id.btnNagative)
        btnNagative.setOnClickListener { v: View -> editDialog.dismiss() }
        if (!editDialog.isShowing) editDialog.show()
    }

    private fun showTextToolPanel(pos: Int) {
        val toolTitle = textToolItems?.get(pos)?.title

        // Branches are tried top to bottom. The resource strings for shadow and colour are checked
        // before the literal "Shadow" entry, so a title equal to both takes the earlier branch.
        when (toolTitle) {
            resources.getString(R.string.font) -> loadFontFragment()
            resources.getString(R.string.shadow) -> loadShadowFragment()
            "Curve", "FontType" -> {}
            resources.getString(R.string.stroke) -> loadStrokeFragment()
            resources.getString(R.string.bg_color) -> loadFontBgColorFragment()
            resources.getString(R.string.color) -> loadColorTextFragment()
            "Shadow", "Filters" -> {}
            "Edit" -> openTextEditDialog()
            resources.getString(R.string.threed) -> load3DTextFragment()
            resources.getString(R.string.opacity) -> loadOpacityTextFragment()
        }

        // An "Edit" item only opens the dialog and leaves the checked tool unchanged.
        if (textToolItems?.get(pos)?.title != "Edit") {
            textToolItems?.forEachIndexed { i, item -> item.isChecked = i == pos }
            textToolAdapter?.notifyDataSetChanged()
        }
    }

    fun setCurrentTool(tool: String) {
        currentTool = tool
    }

    private fun showImageToolPanel(pos: Int) {
        val toolTitle = imageToolItems?.get(pos)?.title

        when (toolTitle) {
            resources.getString(R.string.flip) -> loadImageFlipFragment()
            resources.getString(R.string.color) -> loadImageHueFragment()
            resources.getString(R.string.threed) -> loadImage3DFragment()
            resources.getString(R.string.opacity) -> loadImageOpacityFragment()
        }

        imageToolItems?.forEachIndexed { i, item ->
            item.isChecked = i == pos
        }
        imageToolAdapter?.notifyDataSetChanged()
    }


    fun setAutoHide(hide: Boolean?) {
        autoHide = hide
    }

    private fun captureView(v: View?): String {
        var b: Bitmap? = null
        try {
            // `createBitmap` throws when the view has zero width or height. The exception is
            // caught, b stays null, and the save returns "".
            b = Bitmap.createBitmap(v!!.width, v.height, Bitmap.Config.ARGB_8888)
            val c = Canvas(b!!)
            v.layoutParams.height = bind.containerLayout.height
            v.layoutParams.width = bind.containerLayout.width
            val bgDrawable = v.background
            if (bgDrawable != null) bgDrawable.draw(c) else c.drawColor(Color.TRANSPARENT)
            v.draw(c)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Returns the saved file's absolute path, or "" when no bitmap was drawn.
        return saveBitmapToFile(b)
    }

    private fun saveBitmapToFile(b: Bitmap?): String {
        // File names have one-second resolution. Two saves within the same second write to the
        // same file, and the second overwrites the first.
        val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val path = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .path
                    + File.separator + "Curve Text on Photos"
        )
        if (!path.exists()) {
            path.mkdirs()
        }
        val savedImagePath: String
        if (b != null) {
            val file = File(path, "$timestamp.png")
            if (!file.exists()) {
                try {
                    file.createNewFile()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            savedImagePath = file.absolutePath
            var out: FileOutputStream? = null
            try {
                // FileOutputStream truncates an existing file, so a reused name is fully replaced
                // by the new PNG.
                out = FileOutputStream(file)
                // PNG is lossless, so the quality value 100 has no effect on the output.
                b.compress(Bitmap.CompressFormat.PNG, 100, out)
                out.close()
                try {
                    MediaScannerConnection.scanFile(
                        applicationContext,
                        arrayOf(file.absolutePath),
                        null,
                        object : MediaScannerConnection.OnScanCompletedListener {
                            override fun onScanCompleted(path: String?, uri: Uri?) {
                            }
                        }
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                try {
                    out?.flush()
                    out?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            System.gc()
            Runtime.getRuntime().gc()
            registerImageInMediaStore(file)
        } else {
            Log.e("TAG", "Not Saved Image >")
            savedImagePath = ""
        }
        return savedImagePath
    }

    private fun registerImageInMediaStore(file: File) {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DATA, file.absolutePath)
        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
    }

    private fun logSaveEvent() {
        try {
            val bundle = Bundle()
            bundle.putString("SaveImage", "TextArtImage")
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this@EditActivity)
            mFirebaseAnalytics.logEvent("curvetext_event", bundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun shareImage(path: String) {
        val interstitialAd = InterstitialAdHelper.getInstance()!!
        val shareAction = {
            val intent = Intent(this, Activity_Share::class.java)
            intent.putExtra("image share", path)
            startActivity(intent)
        }

        // The share screen opens both when the ad is closed and when it fails to show. It is not
        // shown while the ad is on screen.
        interstitialAd.showInterstitialAd(
            this,
            true,
            onAdClosed = shareAction,
            onAdShowedFullScreenContent = {},
            onAdFailedToShow = shareAction
        )
    }

    fun setSelectedSticker(sticker: FitLayout?) {
        this.selectedSticker = sticker
    }


    fun getStickerViews(): ArrayList<FitLayout> {
        return stickerViews
    }

    fun getSelectedSticker(): FitLayout? {
        return selectedSticker
    }

    fun getTextToolItems(): java.util.ArrayList<BackgroundItem>? {
        return textToolItems
    }

    fun getImageToolItems(): java.util.ArrayList<BackgroundItem>? {
        return imageToolItems
    }

    fun addSticker(stickerAsset: StickerModel, showTextDialog: Boolean? = false) {
        lifecycleScope.launch {
            // hideEditor sets selectedSticker to null, so it must run before the new view is
            // assigned as selected at the end of this block.
            hideEditor(false)

            val stickerView = FitLayout(this@EditActivity)
            val alStickerData = Activity_Dashboard.stickerList
            // lastIndex is the new model's index only because every caller adds the model to
            // stickerList before calling addSticker. With 3 models already present, the new one is
            // added as the 4th and gets index 3.
            val index = alStickerData.lastIndex
            stickerView.setSticker(stickerAsset)
            stickerView.setEditable(false)
            stickerView.setOnStickerOpListener(stickerListener)
            bind.containerLayout.addView(stickerView)
            stickerViews.add(stickerView)
            stickerView.setStickerIndex(index)
            selectedSticker = stickerView
        }

    }

    /**
     * Resets the screen to the main tool row. It also drops the selection and resets autoHide,
     * whatever argument is passed.
     */
    fun hideEditor(AutoHide: Boolean? = false) {
        bind.rootContainerText.visibility = View.GONE
        bind.rootContainerImage.visibility = View.GONE
        bind.rcvTextFun.visibility = View.GONE
        bind.rcvImageFun.visibility = View.GONE
        bind.rootContainerMain.visibility = View.VISIBLE
        bind.rcvMainFun.visibility = View.VISIBLE

        selectedSticker?.setBorderVisibility(false)
        selectedSticker = null
        autoHide = false
        // With no entries in AppSettings.stickerDataList, the Backgrounds item is checked and its
        // panel loaded. loadBackgroundFragment does nothing if it is already current.
        if (AppSettings.stickerDataList.size == 0) {
            try {
                mainToolItems?.forEachIndexed { i, item ->
                    item.isChecked = i == 0
                }
                mainToolAdapter?.notifyDataSetChanged()
                loadBackgroundFragment()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
