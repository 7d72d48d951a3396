/*
 * Hosts an editor that draws curved text over a photo: the photo goes into a GPU image view, each
 * block of text is its own CanvasViewDraw stacked in the gesture layout, and GPU filters are
 * layered over the photo. A horizontal tool strip picks a page in a ViewPager of fragments, and
 * their callbacks all land in this class. Text-style callbacks restyle currentDrawView and also
 * store the value, so layers added later start with the same style. Image callbacks set filter,
 * effectFilter or baseFilter, or tune one of four adjustment filters, and then call
 * initializeFilters to rebuild the whole filter group. Shared state (text, chosen indices, URIs,
 * crop size) lives in AppSettings. Saving writes the filtered photo, then exports the composed
 * layout and opens the share screen behind an interstitial ad.
 */
package com.garranor.curvetext.Activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.garranor.curvetext.Activity_AddMoreText
import com.garranor.curvetext.Fragment.eraseDialogFragment
import com.garranor.curvetext.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.firebase.analytics.FirebaseAnalytics
import app.adapters.FontListAdapter
import app.adapters.ImageEffectAdapter
import app.adapters.SelectedIconAdapter
import app.adapters.ImageFilterAdapter
import drawing.CanvasViewDraw
import app.ui.edit.AdjustmentFragment
import app.ui.edit.BlurFragment
import app.ui.edit.ColorListFragment
import app.ui.edit.FiltersListFragment
import app.ui.edit.GlowFragment
import app.ui.edit.ImageFilterFragment2
import app.ui.edit.ImageEffectFragment
import app.ui.edit.ImageFilterFragment
import ads.InterstitialAdHelper
import ads.RewardedAdHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.ArrayList
import java.util.LinkedHashMap
import settings.AppSettings
import utils.FontHelper
import dialogs.LoadingDialog
import app.locale.LocaleHelper
import helpers.ThemeHelper
import utils.ItemClickListener
import tools.SaveImageTask
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBilateralBlurFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBoxBlurFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBulgeDistortionFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOverlayBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageZoomBlurFilter
import app.databinding.ImageEditChangeBinding

/**
 * One activity implements every callback interface of its fragments and dialogs, so each
 * fragment's setListener/setCallback in setupViewPager points back here. A new callback must be
 * added both to this list and to the registration there.
 */
class Activity_EditImage : AppCompatActivity(), TextWatcher,
    SeekBar.OnSeekBarChangeListener, eraseDialogFragment.EraseListener, CanvasViewDraw.CanvasListener,
    FiltersListFragment.FilterListener, ImageFilterFragment2.ImageSelectListener, BlurFragment.BlurCallback,
    GlowFragment.GlowCallback, ColorListFragment.ColorChangeListener, AdjustmentFragment.AdjustmentCallback,
    ImageFilterFragment.FilterSelectListener, ImageEffectFragment.ImageEffectCallback {
    /**
     * The four adjustment filters are built once in resetFilterValues and changed in place by the
     * on...Changed callbacks. The code that assembles the group (AddFiltersCoroutine) can reach
     * them through the public value getters and fields.
     */
    private var brightnessFilter: GPUImageBrightnessFilter? = null
    private var contrastFilter: GPUImageContrastFilter? = null
    private var exposureFilter: GPUImageExposureFilter? = null
    private var sharpnessFilter: GPUImageSharpenFilter? = null
    /**
     * Main filter picked by selectFilter. It is replaced, never combined, on each pick.
     */
    var filter: GPUImageFilter? = null
    /**
     * Blur filter set by onBlurParamChanged.
     */
    var effectFilter: GPUImageFilter? = null
    /**
     * Overlay-blend filter holding a texture bitmap. It is set by onFilterSelected or onCropResult
     * and cleared when filter position 0 is chosen.
     */
    var baseFilter: GPUImageFilter? = null
    private var loaded = false
    private var isNewText = true
    /**
     * Starts true so that onTextChanged ignores text events until setupEditor has built the first
     * draw view. Only setupEditor clears it.
     */
    private var suppressTextSync = true
    /**
     * Gate for all text-style calls. addDrawView sets it to true once a draw view exists.
     */
    private var canDraw = true
    private var textColor = Color.parseColor("#000000")
    /**
     * shadowRadius and strokeWidth are remembered so that applyTextColor can re-apply glow and
     * outline after every colour change.
     */
    private var shadowRadius = 0f
    private var strokeWidth = 0f
    var contrast = 100f
    var saturation = 100f
    private var selectedFilter = -1
    private var imageUris = ArrayList<Uri>()
    private var pickRequestCode = 5066
    /**
     * Last size sent through onOpacityChanged. It is replayed onto each new layer in
     * onAddTextResult.
     */
    private var textSize = 50f
    private var textAlpha = Color.parseColor("#FFFFFF")
    var sharpness = 0f
    var brightness = 0f
    /**
     * Child index of the newest draw view in rlDrawGesture. It starts at 0, rises by one per added
     * text, and clearDrawViews resets it to 0.
     */
    private var drawIndex = 0
    /**
     * Which layout was last brought to the front: 0 filter, 1 draw gesture, 2 shape, as set in
     * bringLayerToFront.
     */
    private var activeLayer = 0
    private var filterCache: LinkedHashMap<String, GPUImageFilter>? = null
    private var initialBrightness = 0f
    private var initialContrast = 50f
    private var initialExposure = 50f
    private var initialSharpness = 50f
    /**
     * False while a filter group is being built and applied, true once ApplyFilterCoroutine has
     * run on the main thread.
     */
    private var filtersApplied = false
    /**
     * Handle of the running filter rebuild, kept so that the next rebuild can cancel it.
     */
    private var filterJob: Job? = null
    private var toolAdapter: SelectedIconAdapter? = null
    /** Set by the effect reward callback (SelectAndRefreshAction); read by nothing in this build. */
    var isCropped = false

    var binding: ImageEditChangeBinding? = null
        private set

    /**
     * Target of every style call (font, colour, size, alpha, texture, gradient). addDrawView
     * points it at the newest view, so older layers keep their last style.
     */
    private var currentDrawView: View? = null

    protected val brightnessValue: Float
        get() = brightness
    protected val contrastValue: Float
        get() = contrast
    protected val saturationValue: Float
        get() = saturation
    protected val sharpnessValue: Float
        get() = sharpness

    /**
     * Result launchers must be registered before the activity is started, which is why they are
     * property initialisers and not created inside pickImage or openCrop.
     */
    private val pickImageLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onImagePicked(this, it)
    }

    private val cropLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onCropResult(this, it)
    }

    /**
     * The theme and the global night mode are set before super.onCreate and before inflation, so
     * the inflated views use the chosen theme. A failure there is logged and the default theme
     * stays.
     */
    override fun onCreate(bundle: Bundle?) {
        try {
            if (ThemeHelper.isDarkMode(this)) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                setTheme(R.style.AppThemeDark)
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                setTheme(R.style.AppTheme)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onCreate(bundle)
        binding = ImageEditChangeBinding.inflate(LayoutInflater.from(this))
        setContentView(binding!!.root)
        loadBannerAd()
        setupClickListeners()
        // setupEditor reads AppSettings.text and the font index. AppSettings.resetState runs only
        // after that, so the editor starts from the values that were present when the activity
        // opened.
        setupEditor()
        AppSettings.resetState()
    }

    private fun setupClickListeners() {
        binding!!.icBack.setOnClickListener { onBackClicked(this, it) }
        binding!!.imgSave.setOnClickListener { onSaveClicked(this, it) }
    }

    /**
     * Routes the toolbar back icon through onBackPressed, so it gets the same discard-confirmation
     * dialog as the system back key.
     */
    private fun onBackClicked(image: Activity_EditImage, view: View) {
        image.onBackPressed()
    }

    /**
     * Asks for confirmation before saving. The display metrics read here are not used by the
     * dialog.
     */
    private fun onSaveClicked(image: Activity_EditImage, view: View) {
        val metrics = DisplayMetrics()
        image.windowManager.defaultDisplay.getMetrics(metrics)
        val builder1 = AlertDialog.Builder(image, R.style.AlertDialog)
        builder1.setTitle(image.resources.getString(R.string.save))
        builder1.setMessage(image.resources.getString(R.string.save_image))
        builder1.setCancelable(false)
        // Shows the export preview at once, waits 200 ms on the main looper, then dismisses the
        // dialog and starts saveImage.
        builder1.setPositiveButton(image.resources.getString(R.string.save)) { dialog: DialogInterface, which: Int ->
            image.binding!!.imvExport.visibility = View.VISIBLE
            Handler(Looper.getMainLooper()).postDelayed({
                dialog.dismiss()
                image.saveImage()
                image.binding!!.rootContainer.isClickable = true
            }, 200L)
        }
        builder1.setNegativeButton(image.resources.getString(R.string.cancel)) { dialog: DialogInterface, which: Int ->
            dialog.dismiss()
        }
        builder1.create().show()
    }

    /**
     * Startup order matters. The photo load starts first, and the draw layer must be in front
     * before the first CanvasViewDraw is added. suppressTextSync is cleared before addDrawView, so
     * text events from then on reach that view. The pager is built last.
     */
    private fun setupEditor() {
        resetAndLoad()
        setupToolList()
        bringLayerToFront(binding!!.rlDrawGesture)

        suppressTextSync = false
        // drawIndex is 0 here, so the first text layer becomes child 0 of rlDrawGesture and
        // becomes currentDrawView.
        addDrawView(drawIndex)

        // The view was added locked to the finger. This first layer also starts a fresh drawing
        // here; views added later go through onAddTextResult.
        getDrawViewAt(drawIndex)!!.setStartDraw(true)
        getDrawViewAt(drawIndex)!!.initDrawing()

        // An empty shared text falls back to the draw_a_line prompt string, so the first layer
        // always has something to draw.
        if (AppSettings.text!!.isEmpty()) {
            getDrawViewAt(drawIndex)!!.setTextDraw(resources.getString(R.string.draw_a_line))
        } else {
            getDrawViewAt(drawIndex)!!.setTextDraw(AppSettings.text)
        }

        setupViewPager(binding!!.viewpager)
        resetPager()
    }

    /**
     * The adjustment filters are reset before the load starts, so the image never appears with
     * stale filter state. resetFilterValues also hides the GPU view until setupImage shows it.
     */
    private fun resetAndLoad() {
        loaded = false
        resetFilterValues()
        loadImage()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun setupToolList() {
        // The titles and icons are parallel arrays: entry i of one belongs with entry i of the
        // other. They must keep the same length and order because the adapter pairs them by
        // position.
        val toolTitles = arrayOf(
            resources.getString(R.string.font),
            resources.getString(R.string.add_text),
            resources.getString(R.string.glow),
            resources.getString(R.string.color),
            resources.getString(R.string.texture),
            resources.getString(R.string.filter),
            resources.getString(R.string.blend),
            resources.getString(R.string.adjustment),
            resources.getString(R.string.blur)
        )

        val toolIcons = intArrayOf(
            R.drawable.ic_text_black,
            R.drawable.ic_round_add_circle_outline_24,
            R.drawable.ic_glow_image,
            R.drawable.ic_text_color,
            R.drawable.round_texture_24,
            R.drawable.ic_filter_image,
            R.drawable.ic_round_photo_filter_24,
            R.drawable.ic_round_tune_24,
            R.drawable.round_blur_circular_24
        )

        toolAdapter = SelectedIconAdapter(this, toolIcons, toolTitles).also {
            val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            binding!!.rcvEditItems.layoutManager = layoutManager
            binding!!.rcvEditItems.itemAnimator = DefaultItemAnimator()
            binding!!.rcvEditItems.adapter = it

            // The strip starts with the pager hidden and tool 0 marked. The click handler below
            // and resetPager make the pager visible again.
            try {
                binding!!.viewpager.visibility = View.GONE
                binding!!.rcvEditItems.visibility = View.VISIBLE
                AppSettings.toolIndex = 0
                it.notifyDataSetChanged()
            } catch (ignored: Exception) {}

            // The tool positions do not match the pager pages one-to-one. Tool 0 shows page 0,
            // tool 1 opens Activity_AddMoreText instead of a page, and every later tool shows page
            // position - 1. For example, tool 2 shows page 1 (GlowFragment) and tool 8 shows page
            // 7 (BlurFragment).
            binding!!.rcvEditItems.addOnItemTouchListener(ItemClickListener(this) { _, position ->
                if (position == 0) {
                    try {
                        AppSettings.toolIndex = position
                        binding!!.viewpager.currentItem = position
                        binding!!.rcvEditItems.smoothScrollToPosition(position)

                        toolAdapter!!.notifyDataSetChanged()

                        binding!!.viewpager.visibility = View.VISIBLE
                    } catch (e1: Exception) {
                        e1.printStackTrace()
                    }
                } else if (position == 1) {
                    try {
                        val bundle2 = Bundle()
                        bundle2.putString("FreeHandEdit", "AddMoreText")
                        FirebaseAnalytics.getInstance(this).logEvent("curvetext_event", bundle2)

                    } catch (e12: Exception) {
                        e12.printStackTrace()
                    }

                    // The add-text screen returns through addTextLauncher. onAddTextResult then
                    // adds a new draw layer only when the result code is 3030.
                    val intent = Intent(this, Activity_AddMoreText::class.java)
                    addTextLauncher.launch(intent)
                } else {
                    try {
                        AppSettings.toolIndex = position
                        // This shift by one skips the add-text tool, which has no page. Adding a
                        // tool before the last one needs a matching page at the same shifted
                        // index.
                        binding!!.viewpager.currentItem = position - 1
                        binding!!.rcvEditItems.smoothScrollToPosition(AppSettings.toolIndex)

                        toolAdapter!!.notifyDataSetChanged()

                    } catch (e13: Exception) {
                        e13.printStackTrace()
                    }

                    binding!!.viewpager.visibility = View.VISIBLE
                }
            })
        }
    }

    /**
     * Pages are added in a fixed order: font, glow, colour, texture images, filter, effect,
     * adjustment, blur (indices 0 to 7). The tool-strip mapping in setupToolList depends on this
     * order. Each fragment is built before the adapter is attached, so no change notification is
     * needed.
     */
    private fun setupViewPager(pager: ViewPager?) {
        val adapter = EditPagerAdapter(supportFragmentManager).apply {
            addFragment(FiltersListFragment.Companion.newInstance(AppSettings.fontIndex).apply {
                setListener(this@Activity_EditImage)
            }, getString(R.string.font))

            addFragment(GlowFragment.factory.create().apply {
                setCallback(this@Activity_EditImage)
            }, getString(R.string.glow))

            addFragment(ColorListFragment.Companion.newInstance().apply {
                setListener(this@Activity_EditImage)
            }, getString(R.string.color))

            addFragment(ImageFilterFragment2.Companion.newInstance().apply {
                setListener(this@Activity_EditImage)
            }, getString(R.string.color))

            addFragment(ImageFilterFragment.factory.create().apply {
                setListener(this@Activity_EditImage)
            }, getString(R.string.filter))

            addFragment(ImageEffectFragment.factory.create().apply {
                setCallback(this@Activity_EditImage)
            }, getString(R.string.effect))

            addFragment(AdjustmentFragment.factory.create().apply {
                setListener(this@Activity_EditImage)
            }, getString(R.string.adjustment))

            addFragment(BlurFragment.factory.create().apply {
                setListener(this@Activity_EditImage)
            }, getString(R.string.blur))
        }
        // pager must be non-null. The only caller passes binding.viewpager.
        pager!!.adapter = adapter
    }

    /**
     * Opens the erase dialog. Its choices come back through onEraseChoicesSelected.
     */
    private fun showEraseDialog() {
        eraseDialogFragment().show(fragmentManager, "erase")
    }

    /**
     * No banner is requested when the configured unit id equals the literal "aa" or when
     * AppSettings reports the device offline.
     */
    private fun loadBannerAd() {
        if (AppSettings.bannerAdId == "aa" || !AppSettings.isOnline(this)) return

        // The adaptive size is computed before the view is added. At that point getAdSize usually
        // sees a container width of 0 and falls back to the screen width.
        val adView = AdView(this).apply {
            adSize = this@Activity_EditImage.getAdSize()
            adUnitId = AppSettings.bannerAdId
        }

        binding?.adMobView?.addView(adView)

        adView.loadAd(AdRequest.Builder().build())

        // Load success, failure and clicks are only logged to analytics, each with its own label.
        // A failed banner just leaves the container empty.
        adView.setAdListener(object : AdListener() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                logBannerAdEvent("onAdFailedToLoad")
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                logBannerAdEvent("onAdLoaded")
            }

            override fun onAdClicked() {
                super.onAdClicked()
                logBannerAdEvent("onAdClicked")
            }
        })
    }

    /**
     * Removes every text layer and resets drawIndex to 0. When the draw gesture layer is in front
     * (activeLayer 1), a fresh empty layer is put at index 0, so the next style call still has a
     * target. Otherwise the layout stays empty and currentDrawView still points at a removed view.
     */
    private fun clearDrawViews() {
        if (binding!!.rlDrawGesture.childCount > 0) {
            try {
                binding!!.rlDrawGesture.removeAllViewsInLayout()
                binding!!.rlDrawGesture.invalidate()
                drawIndex = 0
                // The replacement view from addDrawView is locked and does not start drawing
                // (setStartDraw(false)). Only setupEditor and onAddTextResult switch drawing on.
                if (activeLayer == 1) addDrawView(0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Clears the shape layer only. Text layers and drawIndex are left as they are.
     */
    private fun clearOverlayViews() {
        if (binding!!.rlDrawShape.childCount > 0) {
            try {
                binding!!.rlDrawShape.removeAllViewsInLayout()
                binding!!.rlDrawShape.invalidate()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Image loading runs inside lifecycleScope on the main dispatcher, so it is cancelled when the
     * activity is destroyed.
     */
    private fun loadImage() {
        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                LoadImageCoroutine(this@Activity_EditImage).runLoadImage()
            }
        }
    }

    /**
     * Sizes the photo area to the bitmap's shape and hands the bitmap to the GPU view and the
     * current draw view. For example, a 1200x800 bitmap gives a ratio of 1.5 and a constraint
     * ratio of "1200:800" on relativeLayout. Any failure here closes the activity.
     */
    fun setupImage(bitmap: Bitmap) {
        try {
            val ratio = bitmap.width.toFloat() / bitmap.height
            binding!!.imgvGpuimageview.setRatio(ratio)
            val constraintSet = ConstraintSet()
            constraintSet.clone(binding!!.rootContainer)
            constraintSet.setDimensionRatio(binding!!.relativeLayout.id, "${bitmap.width}:${bitmap.height}")
            constraintSet.applyTo(binding!!.rootContainer)
            binding!!.imgvGpuimageview.setImage(bitmap)
            binding!!.imgvGpuimageview.visibility = View.VISIBLE
            // The bitmap's pixel size is stored in AppSettings as cropWidth/cropHeight for use
            // outside this method.
            AppSettings.cropWidth = bitmap.width
            AppSettings.cropHeight = bitmap.height
            applyBitmapToView(currentDrawView, bitmap)
        } catch (e: Exception) {
            e.printStackTrace()
            finish()
        }
    }

    /**
     * Builds the four adjustment filters from the initial values and then resets those values to
     * their defaults, so each value is only used once. With the defaults the filters are neutral:
     * contrast 50 gives 50*1.6/100+0.2 = 1.0, sharpness 50 gives 50*4/100-2 = 0, exposure 50 gives
     * 0, and brightness 0 gives 0.
     */
    private fun resetFilterValues() {
        // Each reset starts a new, empty filter cache.
        filterCache = LinkedHashMap()
        binding!!.imgvGpuimageview.visibility = View.GONE

        contrastFilter = GPUImageContrastFilter(initialContrast * 1.6f / 100 + 0.2f)
        initialContrast = 50f

        sharpnessFilter = GPUImageSharpenFilter(initialSharpness * 4 / 100f - 2)
        initialSharpness = 50f

        exposureFilter = GPUImageExposureFilter(initialExposure / 100f - 0.5f)
        initialExposure = 50f

        brightnessFilter = GPUImageBrightnessFilter(initialBrightness / 100f)
        initialBrightness = 0f
    }

    /**
     * Rebuilds the whole filter group from the current filter, effectFilter, baseFilter and
     * adjustment filters. Every filter change calls this method, and repeated calls replace each
     * other.
     */
    private fun initializeFilters() {
        val filterGroup = GPUImageFilterGroup()

        // The loading dialog built here is only set up, not shown by this method.
        LoadingDialog(this, resources.getString(R.string.please_wait)).setCancelable(false)

        // A newer group replaces one still being built, so an older one never lands last.
        filterJob?.cancel()
        // The group is filled on the IO dispatcher and applied on the main thread, since the GPU
        // view is a view. filtersApplied stays false from the IO step until the apply step has
        // finished.
        filterJob = lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                filtersApplied = false
                AddFiltersCoroutine(this@Activity_EditImage, filterGroup).runAddFilters()
            }
            withContext(Dispatchers.Main) {
                ApplyFilterCoroutine(this@Activity_EditImage, filterGroup).runApplyFilter()
                filtersApplied = true
            }
        }
    }

    /**
     * Width for the adaptive banner in density-independent units. For example, a 1080 px wide
     * container (or screen, when the container is not laid out yet) at density 2.75 gives 392 dp
     * after truncation.
     */
    private fun getAdSize(): AdSize {
        val outMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(outMetrics)

        val density = outMetrics.density
        var adWidthPixels = binding?.adMobView?.width?.toFloat()

        // A width of 0 means the container has not been measured yet, so the full screen width is
        // used instead.
        if (adWidthPixels == 0f) adWidthPixels = outMetrics.widthPixels.toFloat()

        val adWidth = (adWidthPixels?.div(density))?.toInt()

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth!!)
    }

    private fun logSaveEvent() {
        try {
            val bundle = Bundle().apply { putString("SaveImage", "FreeHandTextImage") }
            FirebaseAnalytics.getInstance(this).logEvent("curvetext_event", bundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Adds the given ad callback name to a fixed label, so every banner event shares one analytics
     * event name. An analytics failure is only logged.
     */
    private fun logBannerAdEvent(param: String) {
        try {
            val bundle = Bundle().apply { putString("GoogleBannerAds", "FreeHandImage $param") }
            FirebaseAnalytics.getInstance(this).logEvent("curvetext_event", bundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the child of rlDrawGesture at index, cast to CanvasViewDraw. Index -1 returns null.
     * Callers use drawIndex, which points at the newest layer.
     */
    private fun getDrawViewAt(index: Int): CanvasViewDraw? {
        return if (index != -1) binding!!.rlDrawGesture.getChildAt(index) as CanvasViewDraw else null
    }

    /**
     * Maps a list position to a filter. Positions 0 to 26 load a tone curve from the file of the
     * same two-digit name under assets/filters and return right after rebuilding. Positions 27 to
     * 35 pick a built-in GPUImage filter and rebuild at the end. Any other position keeps the
     * previous filter but still rebuilds.
     */
    fun selectFilter(position: Int) {
        selectedFilter = position
        try {
            when (position) {
                0 -> {
                    val curveFilter = GPUImageToneCurveFilter()
                    curveFilter.setFromCurveFileInputStream(assets.open("filters/00.acv"))
                    filter = curveFilter
                    initializeFilters()
                    return
                }

                1 -> {
                    val curveFilter = GPUImageToneCurveFilter()
                    curveFilter.setFromCurveFileInputStream(assets.open("filters/01.acv"))
                    filter = curveFilter
                    initializeFilters()
                    return
                }

                2 -> {
                    val curveFilter = GPUImageToneCurveFilter()
                    curveFilter.setFromCurveFileInputStream(assets.open("filters/02.acv"))
                    filter = curveFilter
                    initializeFilters()
                    return
                }

                3 -> {
                    val curveFilter = GPUImageToneCurveFilter()
                    curveFilter.setFromCurveFileInputStream(assets.open("filters/03.acv"))
                    filter = curveFilter
                    initializeFilters()
                    return
                }

                4 -> {
                    val curveFilter = GPUImageToneCurveFilter()
                    curveFilter.setFromCurveFileInputStream(assets.open("filters/04.acv"))
                    filter = curveFilter
                    initializeFilters()
                    return
                }

                5 -> {
                    val curveFilter = GPUImageToneCurveFilter()
                    curveFilter.setFromCurveFileInputStream(assets.open("filters/05.acv"))
                    filter = curveFilter
                    initializeFilters()
                    return
                }

                6 -> {
                    val curveFilter = GPUImageToneCurveFilter()
                    curveFilter.setFromCurveFileInputStream(assets.open("filters/06.acv"))
                    filter = curveFilter
                    initializeFilters()
                    return
                }

                7 -> {
                    val curveFilter = GPUImageToneCurveFilter()
                    curveFilter.setFromCurveFileInputStream(assets.open("filters/07.acv"))
                    filter = curveFilter
                    initializeFilters()
                    return
                }

                8 -> {
                    val curveFilter = GPUImageToneCurveFilter()
                    curveFilter.setFromCurveFileInputStream(assets.open("filters/08.acv"))
                    filter = curveFilter
                    initializeFilters()
                    return
                }

                9 -> {
                    val curveFilter = GPUImageToneCurveFilter()
                    curveFilter.setFromCurveFileInputStream(assets.open("filters/09.acv"))
                    filter = curveFilter
                    initializeFilters()
                    return
                }

                10 -> {
                    val curveFilter = GPUImageToneCurveFilter()
                    curveFilter.setFromCurveFileInputStream(assets.open("filters/10.acv"))
                    filter = curveFilter
                    initializeFilters()
                    return
                }

                11 -> {
                    val curveFilter = GPUImageToneCurveFilter()
                    curveFilter.setFromCurveFileInputStream(assets.open("filters/11.acv"))
                    filter = curveFilter
                    initializeFilters()
                    return
                }

                12 -> {
                    val curveFilter = GPUImageToneCurveFilter()
                    curveFilter.setFromCurveFileInputStream(assets.open("filters/12.acv"))
                    filter = curveFilter
                    initializeFilters()
                    return
                }

                13 -> {
                    val curveFilter = GPUImageToneCurveFilter()
                    curveFilter.setFromCurveFileInputStream(assets.open("filters/13.acv"))
                    filter = curveFilter
                    initializeFilters()
                    return
                }

                14 -> {
                    val curveFilter = GPUImageToneCurveFilter()
                    curveFilter.setFromCurveFileInputStream(assets.open("filters/14.acv"))
                    filter = curveFilter
                    initializeFilters()
                    return
                }

                15 -> {
                    val curveFilter = GPUImageToneCurveFilter()
                    curveFilter.setFromCurveFileInputStream(assets.open("filters/15.acv"))
                    filter = curveFilter
                    initializeFilters()
                    return
                }

                16 -> {
                    val curveFilter = GPUImageToneCurveFilter()
                    curveFilter.setFromCurveFileInputStream(assets.open("filters/16.acv"))
                    filter = curveFilter
                    initializeFilters()
                    return
                }

                17 -> {
                    val curveFilter = GPUImageToneCurveFilter()
                    curveFilter.setFromCurveFileInputStream(assets.open("filters/17.acv"))
                    filter = curveFilter
                    initializeFilters()
                    return
                }

                18 -> {
                    val curveFilter = GPUImageToneCurveFilter()
                    curveFilter.setFromCurveFileInputStream(assets.open("filters/18.acv"))
                    filter = curveFilter
                    initializeFilters()
                    return
                }

                19 -> {
                    val curveFilter = GPUImageToneCurveFilter()
                    curveFilter.setFromCurveFileInputStream(assets.open("filters/19.acv"))
                    filter = curveFilter
                    initializeFilters()
                    return
                }

                20 -> {
                    val curveFilter = GPUImageToneCurveFilter()
                    curveFilter.setFromCurveFileInputStream(assets.open("filters/20.acv"))
                    filter = curveFilter
                    initializeFilters()
                    return
                }

                21 -> {
                    val curveFilter = GPUImageToneCurveFilter()
                    curveFilter.setFromCurveFileInputStream(assets.open("filters/21.acv"))
                    filter = curveFilter
                    initializeFilters()
                    return
                }

                22 -> {
                    val curveFilter = GPUImageToneCurveFilter()
                    curveFilter.setFromCurveFileInputStream(assets.open("filters/22.acv"))
                    filter = curveFilter
                    initializeFilters()
                    return
                }

                23 -> {
                    val curveFilter = GPUImageToneCurveFilter()
                    curveFilter.setFromCurveFileInputStream(assets.open("filters/23.acv"))
                    filter = curveFilter
                    initializeFilters()
                    return
                }

                24 -> {
                    val curveFilter = GPUImageToneCurveFilter()
                    curveFilter.setFromCurveFileInputStream(assets.open("filters/24.acv"))
                    filter = curveFilter
                    initializeFilters()
                    return
                }

                25 -> {
                    val curveFilter = GPUImageToneCurveFilter()
                    curveFilter.setFromCurveFileInputStream(assets.open("filters/25.acv"))
                    filter = curveFilter
                    initializeFilters()
                    return
                }

                26 -> {
                    val curveFilter = GPUImageToneCurveFilter()
                    curveFilter.setFromCurveFileInputStream(assets.open("filters/26.acv"))
                    filter = curveFilter
                    initializeFilters()
                    return
                }

                // White-balance temperatures of 7000 and 4000 with tint 0 give the two
                // colour-temperature presets.
                27 -> {
                    filter = GPUImageWhiteBalanceFilter(7000f, 0f)
                }

                28 -> {
                    filter = GPUImageWhiteBalanceFilter(4000f, 0f)
                }

                29 -> {
                    filter = GPUImageSepiaToneFilter()
                }

                30 -> {
                    filter = GPUImageColorInvertFilter()
                }

                31 -> {
                    filter = GPUImageGrayscaleFilter()
                }

                32 -> {
                    filter = GPUImageMonochromeFilter()
                }

                33 -> {
                    filter = GPUImageBrightnessFilter()
                }

                34 -> {
                    filter = GPUImageBulgeDistortionFilter(0.75f, 0.75f, PointF(0.5f, 0.5f))
                }

                35 -> {
                    filter = GPUImagePixelationFilter()
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        initializeFilters()
    }

    /**
     * Saving runs in two stages. The GPU view first writes the filtered photo (a timestamped PNG
     * in "Temp"). That result is shown in imvExport, which takes the place of the GPU view. After
     * 2 seconds the export task is given rlExport and effectDemo and produces the final image.
     */
    private fun saveImage() {
        if (binding!!.imgvGpuimageview == null) return

        val dialog = LoadingDialog(this, resources.getString(R.string.please_wait)).apply {
            setCancelable(false)
            show()
        }

        // The first URI is stored as shareUri right away. It is replaced by the URI from the
        // export task when that task finishes.
        binding!!.imgvGpuimageview.saveToPictures("Temp", "${System.currentTimeMillis()}.png") {
            binding!!.imgvGpuimageview.visibility = View.GONE
            binding!!.imvExport.setImageURI(it)
            binding!!.imvExport.visibility = View.VISIBLE
            AppSettings.shareUri = it

            // give the preview time to render before the layout is captured
            Handler(Looper.getMainLooper()).postDelayed({
                // When the export finishes, the GPU view returns in place of the preview, the save
                // is logged, the loading dialog is dismissed, and the share flow starts with the
                // saved URI.
                SaveImageTask(this, "Curve Text on Photos", "${System.currentTimeMillis()}.png", binding!!.rlExport) { savedUri ->
                    try {
                        binding!!.imvExport.visibility = View.GONE
                        binding!!.imgvGpuimageview.visibility = View.VISIBLE
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    logSaveEvent()
                    dialog.dismiss()
                    AppSettings.shareUri = savedUri

                    showShareDialog(AppSettings.shareUri)
                }.execute(binding!!.rlExport, binding?.effectDemo)
            }, 2000L)
        }
    }

    /**
     * openAdSkipped is set before the picker opens and cleared in onImagePicked whatever the
     * result is.
     */
    private fun pickImage() {
        AppSettings.openAdSkipped = true
        pickImageLauncher.launch(Intent(Intent.ACTION_PICK).apply { type = "image/*" })
    }

    /**
     * Only RESULT_OK with a data URI moves on. The URI is stored in AppSettings.imageUri and the
     * crop screen is opened. A cancelled pick changes nothing.
     */
    private fun onImagePicked(image: Activity_EditImage, result: ActivityResult) {
        AppSettings.openAdSkipped = false
        if (result.resultCode == RESULT_OK) {
            val data = result.data!!.data
            if (data != null) {
                AppSettings.imageUri = data
                image.openCrop()
            }
        }
    }

    /**
     * Opens the crop screen with "isFromEdit" set to true. Its result comes back in onCropResult.
     */
    private fun openCrop() {
        cropLauncher.launch(Intent(this, Activity_Crop::class.java).apply { putExtra("isFromEdit", true) })
    }

    /**
     * The result code is not read. The cropped bitmap is taken from AppSettings.croppedImageEdit,
     * and nothing happens when it is null.
     */
    private fun onCropResult(image: Activity_EditImage, result: ActivityResult) {
        if (AppSettings.croppedImageEdit != null) {
            try {
                // The cropped bitmap becomes the overlay-blend texture in baseFilter, in the same
                // way a built-in texture does in onFilterSelected.
                val blendFilter = GPUImageOverlayBlendFilter()
                blendFilter.setBitmap(AppSettings.croppedImageEdit)
                image.baseFilter = blendFilter
                image.initializeFilters()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                // Index 1 is the list position whose selection started pickImage in
                // onFilterSelected.
                AppSettings.filterIndex = 1
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun applyFont(view: View?, typeface: Typeface) {
        if (view != null && view is CanvasViewDraw) view.setFont(typeface)
    }

    /**
     * position indexes the font list from AppSettings.getFonts. An empty list or an out-of-range
     * index does nothing, because the index error is caught and logged.
     */
    fun applyFontAt(position: Int) {
        if (!canDraw) return
        try {
            if (AppSettings.getFonts(this)!!.size == 0) return
            applyFont(currentDrawView, FontHelper.getTypeface(baseContext, AppSettings.getFonts(this)!![position].path!!))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Alpha goes only to the current layer, and only when canDraw allows it.
     */
    private fun applyTextAlpha(alpha: Int) {
        if (!canDraw) return
        try {
            applyAlphaToView(currentDrawView, alpha)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun applyAlphaToView(view: View?, alpha: Int) {
        if (view != null && view is CanvasViewDraw) view.setAlpha(alpha)
    }

    /**
     * Inserts a new full-size CanvasViewDraw at the given child index, locked and not drawing,
     * with AppSettings.text as its text. It then becomes currentDrawView, so every style call from
     * now on affects this layer only.
     */
    private fun addDrawView(index: Int) {
        try {
            val canvasViewDraw = CanvasViewDraw(this).apply {
                setStartDraw(false)
                setmLocker(true)
                setTextDraw(AppSettings.text)
            }
            // It fills drawLayout both ways. The new view becomes the target of all later
            // style calls.
            binding!!.rlDrawGesture.addView(canvasViewDraw, index, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
            currentDrawView = canvasViewDraw
            canDraw = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Gives the bitmap to the view only when it is a CanvasViewDraw. Null views and other view
     * types are ignored.
     */
    private fun applyBitmapToView(view: View?, bitmap: Bitmap?) {
        if (view != null && view is CanvasViewDraw) view.setBitmap(bitmap)
    }

    /**
     * position indexes AppSettings.colors, a list of colour strings. A bad index or an unparsable
     * string is caught, and textColor stays unchanged.
     */
    private fun applyColor(position: Int) {
        if (canDraw) {
            try {
                val parseColor = Color.parseColor(AppSettings.colors[position])
                textColor = parseColor
                applyTextColor(currentDrawView, parseColor)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * After a colour change the glow and outline are set again from the stored shadowRadius and
     * strokeWidth, because both take their colour from textColor.
     */
    private fun applyTextColor(view: View?, color: Int) {
        if (view != null && view is CanvasViewDraw) {
            view.setTextColor(color, shadowRadius)
            applyShadowRadius(currentDrawView, shadowRadius)
            applyStroke(currentDrawView, strokeWidth)
        }
    }

    /**
     * The glow uses the current textColor, so changing the colour later needs this call again.
     * applyTextColor does that.
     */
    private fun applyShadowRadius(view: View?, radius: Float) {
        if (view == null || view !is CanvasViewDraw) return
        try {
            view.setShadow(radius, textColor)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The outline also uses textColor, with the given width.
     */
    private fun applyStroke(view: View?, width: Float) {
        try {
            if (view == null || view !is CanvasViewDraw) return
            view.setStroke(width, textColor)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun applyTextSize(view: View?, size: Float) {
        if (view != null && view is CanvasViewDraw) view.setTextSize(size)
    }

    private fun applyColors(view: View?, intArray: IntArray) {
        if (view != null && view is CanvasViewDraw) view.setColors(intArray)
    }

    /**
     * Brings one of the three layouts to the front and records which one it is in activeLayer. Any
     * view other than the two draw layouts, including null, brings rlFilter forward and sets
     * activeLayer to 0.
     */
    private fun bringLayerToFront(view: View?) {
        when (view) {
            binding!!.rlDrawGesture -> {
                binding!!.rlDrawGesture.bringToFront()
                activeLayer = 1
            }

            binding!!.rlDrawShape -> {
                binding!!.rlDrawShape.bringToFront()
                activeLayer = 2
            }

            else -> {
                binding!!.rlFilter.bringToFront()
                activeLayer = 0
            }
        }
    }

    /**
     * Selects tool 0 and pager page 0 and shows the pager. Errors are logged, so a missing adapter
     * does not stop the startup.
     */
    private fun resetPager() {
        try {
            AppSettings.toolIndex = 0
            binding!!.viewpager.currentItem = 0
            toolAdapter!!.notifyDataSetChanged()
            binding!!.viewpager.visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows an interstitial before opening the share screen. Two of the three callbacks start
     * Activity_Share with the URI as text under "image share", and the middle one does nothing.
     */
    private fun showShareDialog(uri: Uri?) {
        val interstitial = InterstitialAdHelper.getInstance()!!

        interstitial.showInterstitialAd(
            this,
            true,
            false,
            {
                startActivity(
                    Intent(
                        this@Activity_EditImage,
                        Activity_Share::class.java
                    ).apply {
                        putExtra("image share", uri.toString())
                    })
            },
            {},
            {
                startActivity(
                    Intent(
                        this@Activity_EditImage,
                        Activity_Share::class.java
                    ).apply {
                        putExtra("image share", uri.toString())
                    })
            })
    }

    /**
     * Declared after other members, but it is still a property initialiser, so it is registered
     * while the activity is being constructed.
     */
    private val addTextLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onAddTextResult(this, it)
    }

    /**
     * Adds a new text layer only for result code 3030. Any other result, including a cancel,
     * leaves the canvas as it is.
     */
    private fun onAddTextResult(image: Activity_EditImage, result: ActivityResult) {
        if (result.resultCode != 3030) return
        try {
            // The index is raised first, so the new view goes above all earlier layers and
            // getDrawViewAt(drawIndex) returns it.
            drawIndex++
            addDrawView(drawIndex)

            image.getDrawViewAt(drawIndex)!!.setStartDraw(true)
            image.getDrawViewAt(drawIndex)!!.initDrawing()
            // The new layer draws AppSettings.currentText, not the AppSettings.text that
            // addDrawView gave it first.
            image.getDrawViewAt(drawIndex)!!.setTextDraw(AppSettings.currentText)

            binding!!.viewpager.currentItem = 0
            // These calls replay the stored style onto the new layer, in order: size, font, colour
            // (which also re-applies glow and outline), then alpha. Each one only changes
            // currentDrawView.
            image.onTextSizeChanged(textSize)
            image.applyFontAt(AppSettings.fontIndex)
            image.applyColor(AppSettings.colorIndex)
            image.applyTextAlpha(textAlpha)

            // A gradient index of -1 means no gradient is chosen, and then none is applied.
            try {
                if (AppSettings.gradientIndex != -1) {
                    image.applyColors(currentDrawView, AppSettings.gradientColors[AppSettings.gradientIndex])
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // A stored texture index is re-applied through onImageSelected. That loads
            // asynchronously, so the bitmap reaches whichever view is current when the load
            // finishes.
            try {
                if (AppSettings.textureIndex != -1) {
                    val path = AppSettings.getFilterItems()[AppSettings.textureIndex].path
                    if (path != null) {
                        image.onImageSelected(path)
                    }
                }

            } catch (e2: Exception) {
                e2.printStackTrace()
            }

            // The tool strip and pager go back to tool 0 (font) after a text is added.
            try {
                AppSettings.toolIndex = 0
                binding!!.viewpager.currentItem = AppSettings.toolIndex
                toolAdapter!!.notifyDataSetChanged()
            } catch (e3: Exception) {
                e3.printStackTrace()
            }
        } catch (e4: Exception) {
            e4.printStackTrace()
        }
    }

    /**
     * Each element is compared with boxed 0 and 1. A 0 clears the text layers, a 1 clears the
     * shape layer, and other values are ignored. For example, [0, 1] clears both. A repeated value
     * runs its clear again, and an empty list does nothing.
     */
    override fun onEraseChoicesSelected(listChoice: ArrayList<*>) {
        if (listChoice.size > 0) {
            for (index in listChoice.indices) {
                if (listChoice[index] == 0) {
                    clearDrawViews()
                } else if (listChoice[index] == 1) {
                    clearOverlayViews()
                }
            }
        }
    }

    /**
     * The width is stored, so later colour changes and new layers keep the outline.
     */
    override fun onOutlineChanged(value: Float) {
        strokeWidth = value
        applyStroke(currentDrawView, value)
    }

    /**
     * canDraw gates both the stored colour and the view update, so nothing changes before a draw
     * view exists.
     */
    override fun onColorSelected2(color: Int) {
        if (canDraw) {
            textColor = color
            applyTextColor(currentDrawView, color)
        }
    }

    /**
     * Maps 0 to 100 onto a sharpness of -2 to 2. For example, 50 gives 50*4/100-2 = 0 and 75 gives
     * 1. The shared filter is changed in place and the group is rebuilt.
     */
    override fun onSharpnessChanged(value: Float) {
        sharpness = value
        sharpnessFilter!!.setSharpness(value * 4 / 100f - 2)
        initializeFilters()
    }

    /**
     * Maps 0 to 100 onto a contrast of 0.2 to 1.8. For example, 50 gives 1.0 and 100 gives 1.8.
     */
    override fun onContrastChanged(value: Float) {
        contrast = value
        contrastFilter!!.setContrast(value * 1.6f / 100f + 0.2f)
        initializeFilters()
    }

    /**
     * Maps 0 to 100 onto an exposure of -0.5 to 0.5. For example, 50 gives 0. The value is stored
     * in the saturation field, which saturationValue returns.
     */
    override fun onExposureChanged(value: Float) {
        saturation = value
        exposureFilter!!.setExposure(value / 100f - 0.5f)
        initializeFilters()
    }

    /**
     * Maps the value by dividing by 100. For example, 0 gives 0 and 100 gives 1.0.
     */
    override fun onBrightnessChanged(value: Float) {
        brightness = value
        brightnessFilter!!.setBrightness(value / 100f)
        initializeFilters()
    }

    /**
     * The radius is stored, so applyTextColor can re-apply it after colour changes.
     */
    override fun onGlowChanged(value: Float) {
        shadowRadius = value
        applyShadowRadius(currentDrawView, value)
    }

    /**
     * The value is stored in textSize and used as the text size of the current layer.
     * onAddTextResult replays it onto new layers.
     */
    override fun onOpacityChanged(value: Float) {
        textSize = value
        onTextSizeChanged(value)
    }

    private fun onTextSizeChanged(size: Float) {
        if (canDraw) applyTextSize(currentDrawView, size)
    }

    /**
     * This single-argument overload takes an index into AppSettings.colors and records it as
     * colorIndex, so new layers get the same colour. It is separate from the two-argument effect
     * callback below.
     */
    override fun onEffectSelected(position: Int) {
        AppSettings.colorIndex = position
        applyColor(position)
    }

    /**
     * Behaves exactly like onColorSelected2.
     */
    override fun onColorSelected(color: Int) {
        onColorSelected2(color)
    }

    /**
     * Takes a clicked view and reacts only to fl_erase. Any other id is ignored.
     */
    fun onClickStickerHomeTab(view: View) {
        if (view.id == R.id.fl_erase) showEraseDialog()
    }

    /**
     * Clears isNewText on the first touch that counts. With non-empty shared text any touch
     * counts; with empty text, only a touch after the newest layer has a path. Once it is false,
     * later touches return at once.
     */
    override fun onCanvasTouched() {
        if (!isNewText) return
        if (AppSettings.text!!.isEmpty()) {
            if (!getDrawViewAt(drawIndex)!!.hasPath()) return
        }
        isNewText = false
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {}

    /**
     * Only warns the user when the shared text is empty. It does not block drawing.
     */
    override fun onCheckText() {
        if (AppSettings.text!!.isEmpty()) Toast.makeText(this, resources.getString(R.string.please_write_something), Toast.LENGTH_SHORT).show()
    }

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

    /**
     * Pushes edited text into the current layer, but not while suppressTextSync is still true
     * during startup. Null views and views of other types are skipped.
     */
    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        val drawView = currentDrawView
        if (drawView == null || drawView !is CanvasViewDraw) return
        try {
            if (!suppressTextSync) {
                drawView.setTextDraw(charSequence.toString())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun afterTextChanged(editable: Editable) {}

    /**
     * Glide decodes the image at the path, centre-crops it, and gives the bitmap to whatever view
     * is current when the load finishes. The view in front at the time of the tap is not kept.
     */
    override fun onImageSelected(imagePath: String) {
        Glide.with(this).asBitmap().load(imagePath).centerCrop().into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                applyBitmapToView(currentDrawView, resource)
            }

            override fun onLoadCleared(drawable: Drawable?) {}
        })
    }

    /**
     * Same delivery as onImageSelected, but the source is a bitmap already in memory.
     */
    override fun onBitmapCropped(mBitmap: Bitmap) {
        Glide.with(this).asBitmap().load(mBitmap).centerCrop().into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                applyBitmapToView(currentDrawView, resource)
            }

            override fun onLoadCleared(drawable: Drawable?) {}
        })
    }

    /**
     * A locked font asks the user to watch a rewarded ad. Two of the callbacks apply the stored
     * fontIndex, and the last one records the new position, unlocks that font and refreshes the
     * list. An unlocked font is applied right away.
     */
    override fun onItemSelected(position: Int, adapter: FontListAdapter?) {
        try {
            if (AppSettings.getFonts(this)!![position].isLocked) {
                val builder1 = AlertDialog.Builder(this, R.style.AlertDialog)
                builder1.setTitle(getString(R.string.unlock_font))
                builder1.setMessage(getString(R.string.watch_font))
                builder1.setCancelable(false)
                builder1.setPositiveButton(getString(R.string.unlock)) { dialog: DialogInterface, which: Int ->
                    val rewarded = RewardedAdHelper.getInstance()!!

                    // The font applied in the second and third callbacks is AppSettings.fontIndex.
                    // Only the fourth callback sets it to position, so those two apply the
                    // previous choice.
                    rewarded.showRewardedAd(this@Activity_EditImage, {},
                        { applyFontAt(AppSettings.fontIndex) },
                        { applyFontAt(AppSettings.fontIndex) },
                        {
                            AppSettings.fontIndex = position
                            AppSettings.getFonts()[AppSettings.fontIndex].isLocked = false
                            adapter?.notifyDataSetChanged()
                        })
                }

                builder1.setNegativeButton(getString(R.string.cancel)) { dialog: DialogInterface, which: Int ->
                    dialog.dismiss()
                }
                builder1.create().show()
            } else {
                // Picking an unlocked font stores its index for later layers, clears its lock flag
                // and applies it to the current layer.
                try {
                    AppSettings.fontIndex = position
                    AppSettings.getFonts()[AppSettings.fontIndex].isLocked = false
                    adapter!!.notifyDataSetChanged()
                    applyFontAt(AppSettings.fontIndex)
                } catch (e3: Exception) {
                    e3.printStackTrace()
                }
            }
        } catch (e4: Exception) {
            e4.printStackTrace()
        }
    }

    /**
     * The alpha is stored, so onAddTextResult can apply it to new layers.
     */
    fun onAlphaChanged(alpha: Int) {
        textAlpha = alpha
        applyTextAlpha(alpha)
    }

    /**
     * type picks the blur: 0 Gaussian, 1 box, 2 zoom (value as blur size), 3 bilateral (value as
     * distance normalisation). Any other type keeps the previous effectFilter but still rebuilds
     * the group.
     */
    override fun onBlurParamChanged(type: Int, value: Float) {
        try {
            when (type) {
                0 -> {
                    effectFilter = GPUImageGaussianBlurFilter().apply { setBlurSize(value) }
                }

                1 -> {
                    effectFilter = GPUImageBoxBlurFilter().apply { setBlurSize(value) }
                }

                2 -> {
                    effectFilter = GPUImageZoomBlurFilter().apply { setBlurSize(value) }
                }

                3 -> {
                    effectFilter = GPUImageBilateralBlurFilter().apply { setDistanceNormalizationFactor(value) }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        initializeFilters()
    }

    /**
     * Back never closes the editor directly. Discard shows an interstitial whose first and third
     * callbacks finish the activity, and "continue" only dismisses the dialog.
     */
    override fun onBackPressed() {
        val builder1 = AlertDialog.Builder(this, R.style.AlertDialog)
        builder1.setTitle(resources.getString(R.string.discard))
        builder1.setMessage(resources.getString(R.string.save_without_exit))
        builder1.setCancelable(false)
        builder1.setPositiveButton(resources.getString(R.string.discard)) { dialog: DialogInterface, which: Int ->
            dialog.dismiss()

            val interstitial = InterstitialAdHelper.getInstance()!!

            interstitial.showInterstitialAd(
                this@Activity_EditImage,
                true,
                true,
                { finish() },
                {},
                { finish() }
            )
        }
        builder1.setNegativeButton(resources.getString(R.string.continues)) { dialog: DialogInterface, which: Int -> dialog.dismiss() }
        builder1.create().show()
    }

    /**
     * Position 0 clears the texture (effectDemo image, baseFilter, filterIndex -1) and rebuilds.
     * Position 1 opens the photo picker, and the crop result supplies the texture. Any other
     * position loads that item's image as an overlay-blend texture.
     */
    override fun onFilterSelected(position: Int, adapter: ImageFilterAdapter?) {
        if (position == 0) {
            try {
                binding!!.effectDemo.setImageDrawable(null)
                baseFilter = null
                AppSettings.filterIndex = -1
                adapter!!.notifyDataSetChanged()
                initializeFilters()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (position == 1) {
            pickImage()
        } else {
            try {
                AppSettings.filterIndex = position
                adapter!!.notifyDataSetChanged()
            } catch (e2: Exception) {
                e2.printStackTrace()
            }

            // The rebuild happens only when Glide delivers the bitmap, so baseFilter stays
            // unchanged until then. Index errors in getFilterItems are not caught here.
            Glide.with(this).asBitmap().load(AppSettings.getFilterItems()[position].path).centerCrop().into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    val blendFilter = GPUImageOverlayBlendFilter()
                    blendFilter.setBitmap(resource)
                    baseFilter = blendFilter
                    initializeFilters()
                }

                override fun onLoadCleared(drawable: Drawable?) {}
            })
        }
    }

    /**
     * The effect list position goes straight to selectFilter, so effect n uses filter case n. If
     * the lock lookup throws (for example a bad index), nothing happens.
     */
    override fun onEffectSelected(position: Int, adapter: ImageEffectAdapter?) {
        val locked: Boolean
        try {
            locked = AppSettings.getEffectItems(this)!![position].isLocked
        } catch (e: Exception) {
            return
        }
        if (locked) {
            try {
                val builder1 = AlertDialog.Builder(this, R.style.AlertDialog)
                builder1.setTitle(getString(R.string.unlock_effect))
                builder1.setMessage(getString(R.string.watch_effect))
                builder1.setCancelable(false)
                builder1.setPositiveButton(getString(R.string.unlock)) { dialog: DialogInterface, which: Int ->
                    dialog.dismiss()

                    val rewarded = RewardedAdHelper.getInstance()!!

                    // The rewarded-ad callbacks: the first does nothing, the second applies the
                    // effect, and the third only rebuilds with the current filters. The last
                    // unlocks the item, records effectIndex and applies it.
                    rewarded.showRewardedAd(this@Activity_EditImage, {},
                        { selectFilter(position) },
                        { initializeFilters() },
                        {
                            AppSettings.effectIndex = position
                            AppSettings.getEffectItems()[position].isLocked = false
                            adapter?.notifyDataSetChanged()
                            selectFilter(position)
                        })
                }

                builder1.setNegativeButton(getString(R.string.cancel)) { dialog: DialogInterface, which: Int ->
                    dialog.dismiss()

                }
                builder1.create().show()
            } catch (e4: Exception) {
                e4.printStackTrace()
            }
        } else {
            // An unlocked effect is recorded, the list is refreshed, and the effect is applied
            // through selectFilter.
            try {
                AppSettings.effectIndex = position
                adapter!!.notifyDataSetChanged()
                selectFilter(position)
            } catch (e3: Exception) {
                e3.printStackTrace()
            }
        }
    }

    /**
     * The gradient goes to the current layer only. AppSettings.gradientIndex decides whether
     * onAddTextResult re-applies a gradient to new layers.
     */
    override fun onGradientSelected(intArray: IntArray) {
        try {
            applyColors(currentDrawView, intArray)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Keeps fragments and titles as two parallel lists that addFragment fills together, so index i
     * of one always matches index i of the other. getItem returns the instance built in
     * setupViewPager instead of creating a new one. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
     * only the visible page reaches the resumed state.
     */
    class EditPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        private val fragments: MutableList<Fragment> = ArrayList()
        private val titles: MutableList<String> = ArrayList()

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titles[position]
        }

        fun addFragment(fragment: Fragment, title: String) {
            fragments.add(fragment)
            titles.add(title)
        }
    }

    /**
     * The base context is wrapped by LocaleHelper, so resources loaded in this activity use the
     * saved language.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase))
    }

    /**
     * Applies the saved language again on every resume when one is stored. Any error is ignored,
     * so the screen still resumes with the current locale.
     */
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

    companion object
}
