/*
 * Shows a cropped photo in a GPUImageView, places one PathDrawView of text drawn along a shape
 * over it, and lets the user style both through nine tool pages. onCreate binds the views, loads
 * AppSettings.croppedImage into the GPU view, resets the shared AppSettings state and adds the
 * first shape view; the tool strip and the ViewPager share the same nine positions. Text-side
 * callbacks store values such as shapeSpacing, shadowOpacity and textColor and push them into
 * currentView. Image-side callbacks replace baseFilter, overlayFilter or currentFilter, or change
 * the *Amount fields, and then call initializeFilters to rebuild the whole GPU filter group.
 * Locked shapes, effects and fonts apply only through a rewarded-ad flow. Saving writes the GPU
 * image to a file, captures the export layout through SaveImageTask and opens the share screen
 * after an interstitial.
 */
package com.garranor.curvetext.Activity

import app.adapters.FontListAdapter
import app.adapters.ImageEffectAdapter
import app.adapters.ImageFilterAdapter
import app.adapters.SelectedIconAdapter
import app.adapters.ShapeAdapter
import ads.InterstitialAdHelper
import ads.RewardedAdHelper
import android.annotation.SuppressLint
import android.content.Context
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
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.Toast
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
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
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
import app.databinding.ImageEditChangeBinding
import app.ui.draw.PathDrawView
import app.ui.edit.AdjustmentFragment
import app.ui.edit.BlurFragment
import app.ui.edit.ColorListFragment
import app.ui.edit.FiltersListFragment
import app.ui.edit.GlowFragment
import app.ui.edit.ImageEffectFragment
import app.ui.edit.ImageFilterFragment
import app.ui.edit.ImageFilterFragment2
import app.ui.edit.ShapeFragment
import tools.SaveImageTask
import jp.co.cyberagent.android.gpuimage.GPUImageView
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
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageZoomBlurFilter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import utils.ItemClickListener
import dialogs.LoadingDialog
import app.locale.LocaleHelper
import helpers.ThemeHelper
import settings.AppSettings
import utils.FontHelper

/**
 * Implements every fragment listener interface, so the fragments built in setupViewPager call
 * straight back into this activity. The SeekBar callbacks, beforeTextChanged and afterTextChanged
 * have empty bodies; among the TextWatcher methods only onTextChanged acts.
 */
class Activity_ShapeImage :
    AppCompatActivity(), TextWatcher, SeekBar.OnSeekBarChangeListener, eraseDialogFragment.EraseListener,
    FiltersListFragment.FilterListener, GlowFragment.GlowCallback, ImageFilterFragment2.ImageSelectListener,
    ColorListFragment.ColorChangeListener, BlurFragment.BlurCallback, ShapeFragment.ShapeSelectListener,
    AdjustmentFragment.AdjustmentCallback, ImageEffectFragment.ImageEffectCallback,
    ImageFilterFragment.FilterSelectListener {

    /**
     * Created in setupToolList and notified on each tap in the tool strip so the selected icon is
     * redrawn.
     */
    private var toolAdapter: SelectedIconAdapter? = null
    /**
     * Assigned in onCreate before any other setup runs; the many binding!! uses elsewhere depend
     * on that order.
     */
    private var binding: ImageEditChangeBinding? = null
    /**
     * setupFilters creates these four filters and the slider callbacks update them.
     * initializeFilters does not add them to the group: it builds separate filter instances from
     * the *Amount fields instead.
     */
    private var brightnessFilter: GPUImageBrightnessFilter? = null
    private var contrastFilter: GPUImageContrastFilter? = null
    private var exposureFilter: GPUImageExposureFilter? = null
    private var sharpnessFilter: GPUImageSharpenFilter? = null
    /**
     * Holds the saved PNG during export; onPictureSaved shows it and onImageSaved hides it again.
     */
    private var exportImageView: ImageView? = null
    private var isLoading = false
    /**
     * Set by bringViewToFront: 2 when the draw container is raised, 0 when the filter container
     * is.
     */
    private var currentTab = 0
    /**
     * The PathDrawView that addShapeView added last. Every apply* helper targets it, and each does
     * nothing when it is null or not a PathDrawView.
     */
    private var currentView: View? = null
    private var filterMap: LinkedHashMap<String, GPUImageFilter>? = null
    /**
     * Assigned in setupFilters. loadImage, the export chain and initializeFilters all use it, so
     * setupFilters must run before them.
     */
    private var gpuImageView: GPUImageView? = null
    /**
     * Outline width from onOutlineChanged. Each new shape view gets it through setOutline, and
     * every colour change reapplies it.
     */
    private var shapeSpacing = 0f
    /**
     * Glow value from onGlowChanged, passed to setShadow with the current colour on each new view
     * and on each colour change.
     */
    private var shadowOpacity = 0f
    /**
     * Start values for the slider-based filters. setupFilters reads them once and then writes the
     * midpoints back.
     */
    private var initialBrightness = 0f
    private var initialContrast = 50f
    private var initialExposure = 50f
    private var initialSharpness = 50f
    /**
     * Container views looked up in bindViews and bindDrawContainer; drawContainer holds the shape
     * view, and exportContainer is the layout that SaveImageTask captures.
     */
    private var drawContainer: RelativeLayout? = null
    private var exportContainer: RelativeLayout? = null
    private var filterContainer: RelativeLayout? = null
    private var envelopeContainer: RelativeLayout? = null
    private var effectLocked = false
    private var viewPager: ViewPager? = null
    /**
     * Effect filter chosen in applyFilter. A null value here, or in overlayFilter or baseFilter,
     * leaves that stage out of the group.
     */
    private var currentFilter: GPUImageFilter? = null
    /**
     * Blur filter from onBlurParamChanged. Each change replaces it, so at most one blur kind is
     * active at a time.
     */
    private var overlayFilter: GPUImageFilter? = null
    /**
     * Overlay-blend filter built from a picked or cropped image. onFilterSelected(0) sets it back
     * to null, which removes the blend.
     */
    private var baseFilter: GPUImageFilter? = null
    /**
     * The coroutine running the latest filter rebuild. Each new initializeFilters call cancels it
     * before starting another.
     */
    private var filterJob: Job? = null
    /**
     * Adjustment values that initializeFilters scales by 0.01. The defaults give sharpness 0 and
     * brightness 0, while contrastAmount and saturationAmount below start at 100, which gives 1.0.
     */
    protected var sharpnessAmount = 0f
    protected var brightnessAmount = 0f
    /**
     * Not reassigned in this class, so every new shape view is inserted at child index 0 of
     * drawContainer. That index is drawn first, below any other children.
     */
    private var selectedShapeIndex = 0
    private var isEditing = true
    private var isActive = true
    /**
     * Guards applyTextColor, applyOpacity, applyFillColor and applyFont. It starts true and is
     * only ever set to true.
     */
    private var hasTextView = true
    /**
     * Last colour given to the text. applyViewShadowRadius and applyViewSpacing both use it, so
     * glow and stroke follow the text colour rather than their own value.
     */
    private var textColor: Int = Color.WHITE
    /**
     * The starting text size given to each new shape view; the font panel's "opacity" slider
     * sets it.
     */
    private var textOpacity = 50f
    private var selectedImageUris: ArrayList<Uri> = ArrayList()
    protected var contrastAmount = 100f
    protected var saturationAmount = 100f
    /**
     * Index of the last effect passed to applyFilter, stored even when the index matches no case.
     */
    private var selectedFilterIndex = -1
    private var requestCode = 5066
    /**
     * Raw colour int from onColorSelected. New shape views take their fill from
     * AppSettings.fillColorIndex, not from this field.
     */
    private var selectedColor = Color.parseColor("#CE5F5C")

    /**
     * Result of the crop screen: the cropped bitmap becomes the blend layer.
     */
    private val cropLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { _ ->
            if (AppSettings.croppedImageEdit != null) {
                // The result code is not checked. A non-null AppSettings.croppedImageEdit is what
                // triggers the new blend layer.
                try {
                    // A new blend filter is built for each crop result and replaces any earlier
                    // baseFilter; initializeFilters then rebuilds the group so the cropped image
                    // shows as the blend layer.
                    val filter = GPUImageOverlayBlendFilter()
                    filter.setBitmap(AppSettings.croppedImageEdit)
                    baseFilter = filter
                    initializeFilters()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    // Index 1 is the "pick from gallery" entry in onFilterSelected, so the blend
                    // list shows the picked image as selected.
                    AppSettings.filterIndex = 1
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    /**
     * Result of the gallery picker: the picked image is sent to the crop screen.
     */
    private val pickLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            AppSettings.openAdSkipped = false
            // Only RESULT_OK goes on to the crop screen; a cancelled pick does nothing beyond the
            // flag reset above. With RESULT_OK, result.data!! requires an Intent to come back.
            if (result.resultCode == RESULT_OK) {
                val uri = result.data!!.data
                if (uri != null) {
                    // startCrop passes only a flag extra, so the picked URI reaches the crop
                    // screen through AppSettings.imageUri.
                    AppSettings.imageUri = uri
                    startCrop()
                }
            }
        }

    companion object {
    }

    /**
     * Handles onBackPressed.
     */
    override fun onBackPressed() {
        // Asks for confirmation before leaving. The dialog is not cancelable, so the user must
        // choose Discard or Continue. Discard shows an interstitial through the helper, whose
        // first and third lambdas both call finish; the second lambda is empty.
        val builder = AlertDialog.Builder(this, R.style.AlertDialog)
        builder.setTitle(resources.getString(R.string.discard))
        builder.setMessage(
            resources.getString(R.string.save_without_exit)
        )
        builder.setCancelable(false)
        builder.setPositiveButton(resources.getString(R.string.discard)) { dialog, _ ->
            dialog.dismiss()
            val interstitialAdHelper = InterstitialAdHelper.getInstance()
            interstitialAdHelper!!.showInterstitialAd(
                this,
                true,
                true,
                { finish() },
                {},
                {
                    finish()
                })
        }
        builder.setNegativeButton(resources.getString(R.string.continues)) { dialog, _ ->
            dialog.dismiss()
        }
        builder.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme and night mode are set before super.onCreate and before the layout is
        // inflated, so the inflated views pick them up. A failure is printed, and the manifest
        // theme stays in place.
        try {
            // Cấu hình chế độ sáng/tối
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
        super.onCreate(savedInstanceState)
        if (!AppSettings
                .hasStoragePermission(this)
        ) {
            Toast.makeText(
                this,
                resources.getString(R.string.allow_permission),
                Toast.LENGTH_SHORT
            )
                .show()
            finish()
        }
        // Khởi tạo binding
        binding = ImageEditChangeBinding.inflate(LayoutInflater.from(this))
        // The content view must be set before bindViews, because it calls findViewById.
        // loadBannerAd runs before any layout pass, so adMobView still has width 0 at that point
        // and the adSize getter falls back to the screen width.
        setContentView(binding!!.root)

        // Thiết lập các thành phần chính
        loadBannerAd()
        setupClickListeners()
        bindViews()

        // addShapeView reads text, colours and indices from AppSettings.
        AppSettings.resetState()

        // Đưa polygon view lên trên cùng
        bringViewToFront(drawContainer)
        // setupToolList builds the icon strip whose positions map one to one onto the ViewPager
        // pages that bindViews already created.
        setupToolList()
        // Adds the first shape with path index 0. This runs after resetState, so addShapeView
        // reads the reset text, colours and indices.
        addShapeView(selectedShapeIndex, 0)
    }

    /**
     * Binds the views.
     */
    private fun bindViews() {
        // Order matters here. initializeViews assigns drawContainer and gpuImageView before
        // bringViewToFront and loadImage use them, and the pager is built last.
        viewPager = findViewById(R.id.viewpager)
        envelopeContainer = findViewById<View>(R.id.relEnvelopView) as RelativeLayout
        exportContainer = findViewById<View>(R.id.rl_export) as RelativeLayout
        filterContainer = findViewById<View>(R.id.rl_filter) as RelativeLayout
        exportImageView = findViewById<View>(R.id.imv_export) as ImageView
        // If drawContainer were still null here, bringViewToFront(null) would match null === null,
        // and drawContainer!! would throw.
        this.initializeViews()
        bringViewToFront(drawContainer)
        isEditing = false
        setupViewPager(viewPager)
    }

    /**
     * bindDrawContainer has to come first, and setupFilters must run before loadImage, because
     * setupFilters is where gpuImageView is assigned.
     */
    private fun initializeViews() {
        bindDrawContainer()
        isLoading = false
        setupFilters()
        loadImage()
    }

    private fun bindDrawContainer() {
        drawContainer = findViewById<View>(R.id.rl_draw_shape) as RelativeLayout
    }

    /**
     * Creates the adjustment filters from their start values, then resets those values.
     */
    private fun setupFilters() {
        // Builds the adjustment filters from the initial* fields, which start at the slider
        // midpoints, then sets those fields to the midpoints again. The start arguments are
        // therefore contrast 50*1.6/100+0.2 = 1.0, sharpness 50*4/100-2 = 0, exposure
        // 50/100-0.5 = 0 and brightness 0.
        filterMap = LinkedHashMap()
        // The GPU view stays hidden until applyBitmapToCanvas has set an image, so an empty
        // surface is never shown.
        val imageView = findViewById<View>(R.id.imgv_gpuimageview) as GPUImageView
        gpuImageView = imageView
        imageView.visibility = View.GONE
        contrastFilter = GPUImageContrastFilter(initialContrast * 1.6f / 100.0f + 0.2f)
        initialContrast = 50.0f
        sharpnessFilter = GPUImageSharpenFilter(initialSharpness * 4.0f / 100.0f - 2.0f)
        initialSharpness = 50.0f
        exposureFilter = GPUImageExposureFilter(initialExposure / 100.0f - 0.5f)
        initialExposure = 50.0f
        brightnessFilter = GPUImageBrightnessFilter(initialBrightness / 100.0f)
        initialBrightness = 0.0f
    }

    /**
     * The back icon reuses the same confirmation dialog as the system back action.
     */
    private fun setupClickListeners() {
        binding!!.icBack.setOnClickListener { onBackPressed() }
        binding!!.imgSave.setOnClickListener { showSaveDialog() }
    }

    /**
     * Confirms before saving. On Save, exportImageView is made visible, and 500 ms later on the
     * main thread the dialog is dismissed, exportImage starts and layout_home becomes clickable.
     */
    private fun showSaveDialog() {
        val builder = AlertDialog.Builder(this, R.style.AlertDialog)
        builder.setTitle(resources.getString(R.string.save))
        builder.setMessage(resources.getString(R.string.save_image))
        builder.setCancelable(false)
        builder.setPositiveButton(resources.getString(R.string.save)) { dialog, _ ->
            exportImageView!!.visibility = View.VISIBLE
            Handler(Looper.getMainLooper()).postDelayed({
                dialog.dismiss()
                exportImage()
                findViewById<View>(R.id.layout_home).isClickable = true
            }, 500L)
        }
        builder.setNegativeButton(resources.getString(R.string.cancel)) { dialog, _ ->
            dialog.dismiss()
        }
        builder.show()
    }

    /**
     * Handles addShapeView.
     */
    private fun addShapeView(
        selectedShapeIndex: Int,
        selectedPolygonIndex: Int
    ) {
        // Returns without doing anything if the container has not been bound yet. This keeps early
        // callbacks from creating views.
        if (drawContainer == null) {
            return
        }
        try {
            // Removes the previous shape view first, so at most one view added by this method
            // stays in the container.
            if (currentView != null) {
                drawContainer!!.removeView(currentView)
            }

            val shapeView = PathDrawView(this)
            shapeView.setText(AppSettings.text)
            shapeView.setLocked(true)

            // The shape list position chooses which path the text follows. The insertion index is
            // a separate argument, used only by addView.
            shapeView.selectPath(selectedPolygonIndex)
            // A fillColorIndex of -1 means no palette fill, and the view keeps its own default.
            if (AppSettings.fillColorIndex != -1) {
                shapeView.setFillColor(Color.parseColor(AppSettings.colors[AppSettings.fillColorIndex]))
            }
            // Outline and shadow both take the colour at colorIndex in AppSettings.colors. A
            // bad index or an unparsable colour is caught by the surrounding try, and then no view
            // is added.
            shapeView.setOutline(
                Color.parseColor(AppSettings.colors[AppSettings.colorIndex]),
                shapeSpacing
            )
            shapeView.setShadow(
                shadowOpacity,
                Color.parseColor(AppSettings.colors[AppSettings.colorIndex])
            )
            shapeView.setTextSize(textOpacity)
            // Sets textColor from colorIndex, so that later glow and outline changes use this
            // colour.
            applyTextColor(AppSettings.colorIndex)
            // MATCH_PARENT on both axes makes the shape view cover the whole draw container.
            drawContainer!!.addView(
                shapeView,
                selectedShapeIndex,
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
                )
            )
            currentView = shapeView
            hasTextView = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Gets the adSize.
     *
     * @return the result.
     */
    private val adSize: AdSize
        get() {
            // Adaptive banners take a width in dp, derived from pixels divided by density. For
            // example, 1080 px at density 2.75 gives 392 dp after truncation. A container width of
            // 0 before layout falls back to the screen width.
            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)

            val density = outMetrics.density

            var adWidthPixels = binding?.adMobView?.width?.toFloat()
            if (adWidthPixels == 0f) {
                adWidthPixels = outMetrics.widthPixels.toFloat()
            }

            val adWidth = adWidthPixels?.let { (it / density).toInt() }
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth!!)
        }

    private fun loadBannerAd() {
        // The banner loads only when bannerAdId is not "aa" and the device is online; otherwise
        // the container stays empty. Each listener event is logged to analytics with its name.
        if (AppSettings.bannerAdId != "aa" && AppSettings.isOnline(this)) {
            val banner = AdView(this)
            banner.setAdSize(adSize)
            banner.adUnitId = AppSettings.bannerAdId
            binding?.adMobView?.addView(banner)
            val adParams: AdRequest = AdRequest.Builder().build()
            banner.loadAd(adParams)
            banner.adListener = object : AdListener() {
                override fun onAdFailedToLoad(p0: LoadAdError) {
                    super.onAdFailedToLoad(p0)
                    logBannerEvent("onAdFailedToLoad")
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    logBannerEvent("onAdLoaded")
                }

                override fun onAdClicked() {
                    super.onAdClicked()
                    logBannerEvent("onAdClicked")
                }
            }
        }

    }

    /**
     * Handles applyBitmapToCanvas.
     */
    private fun applyBitmapToCanvas(image: Bitmap) {
        // Gives the GPU view the bitmap's aspect ratio and constrains relativeLayout to the same
        // W:H ratio. For example, a 1200x800 bitmap gives ratio 1.5 and the constraint "1200:800".
        // The size is also stored in AppSettings.cropWidth and cropHeight, and any exception
        // closes the activity.
        try {
            val aspectRatio = image.width.toFloat() / image.height.toFloat()
            gpuImageView!!.setRatio(aspectRatio)

            val constraintSet = ConstraintSet().apply {
                clone(binding!!.rootContainer)
                setDimensionRatio(binding!!.relativeLayout.id, "${image.width}:${image.height}")
            }
            constraintSet.applyTo(binding!!.rootContainer)
            gpuImageView!!.setImage(image)
            gpuImageView!!.visibility = View.VISIBLE
            AppSettings.cropWidth = image.width
            AppSettings.cropHeight = image.height
        } catch (e: Exception) {
            e.printStackTrace()
            finish()
        }
    }

    /**
     * Applies the fill color to the given view.
     */
    private fun applyViewFillColor(view: View?, i: Int) {
        // This helper and the other view helpers below check the type first, so a null or
        // non-PathDrawView argument is ignored without error.
        if (view is PathDrawView) {
            view.setFillColor(i)
        }
    }

    /**
     * Applies the color.
     */
    private fun applyTextColor(i: Int) {
        if (hasTextView) {
            try {
                // textColor changes only after the parse succeeds, so a bad index or colour string
                // leaves the previous colour in place.
                textColor = Color.parseColor(AppSettings.colors[i])
                applyViewColor(currentView, textColor)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Applies the font.
     */
    private fun applyTypeface(view: View?, typeface: Typeface?) {
        if (view is PathDrawView) {
            view.setTypeface(typeface)
        }
    }

    /**
     * Applies the opacity.
     */
    private fun applyOpacity(f: Float) {
        if (hasTextView) {
            applyViewOpacity(currentView, f)
        }
    }

    /**
     * Applies the fill color to the current view.
     */
    private fun applyFillColor(i: Int) {
        if (hasTextView) {
            applyViewFillColor(currentView, i)
        }
    }

    /**
     * Applies the viewColors.
     */
    private fun applyViewColors(view: View?, iArr: IntArray) {
        if (view is PathDrawView) {
            view.setGradientColors(iArr)
        }
    }

    /**
     * Applies the color and refreshes outline and shadow with it.
     */
    private fun applyViewColor(view: View?, i: Int) {
        // The outline takes the given colour at width shapeSpacing, and the stroke and shadow are
        // then reapplied with textColor. Callers that set textColor first, such as
        // onColorSelected2 and applyTextColor, get all three in one colour.
        if (view is PathDrawView) {
            view.setOutline(i, shapeSpacing)
            applyViewSpacing(currentView, shapeSpacing)
            applyViewShadowRadius(currentView, shadowOpacity)
        }
    }

    /**
     * Applies the opacity.
     */
    private fun applyViewOpacity(view: View?, f: Float) {
        if (view is PathDrawView) {
            view.setTextSize(f)
        }
    }

    /**
     * Applies the shadow.
     */
    private fun applyViewShadowRadius(view: View?, f: Float) {
        // Any exception from setShadow is printed and swallowed, so a slider callback cannot crash
        // the activity.
        try {
            if (view is PathDrawView) {
                view.setShadow(f, textColor)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Applies the spacing.
     */
    private fun applyViewSpacing(view: View?, f: Float) {
        try {
            if (view is PathDrawView) {
                view.setStrokeColorWidth(f, textColor)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Applies the image.
     */
    private fun applyViewImage(view: View?, bitmap: Bitmap) {
        // The bitmap fills the text as a shader, which is how the texture and cropped-image tools
        // paint the letters.
        if (view is PathDrawView) {
            view.setBitmapShader(bitmap)
        }
    }

    /**
     * Removes every child of the draw container, the current shape view included, then invalidates
     * so the empty container redraws. drawContainer!! requires that bindViews has run.
     */
    private fun clearViews() {
        if (drawContainer!!.childCount > 0) {
            try {
                drawContainer!!.removeAllViewsInLayout()
                drawContainer!!.invalidate()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onShapeSelected(
        i: Int,
        shapeAdapter: ShapeAdapter?
    ) {
        // Locked shapes go through a confirm dialog and a rewarded ad. The helper's trailing
        // lambda swaps in the shape, stores shapeIndex, marks the item unlocked and refreshes the
        // list, while its second lambda reapplies the font. In that path, gradient and texture are
        // not reapplied.
        val shapeItems = AppSettings.getShapeItems(this)!!
        if (shapeItems[i].isLocked()) {
            val alertDialog = AlertDialog.Builder(this, R.style.AlertDialog)
            alertDialog.setTitle(getString(R.string.unlock_shape))
            alertDialog.setMessage(getString(R.string.watch_shape))
            alertDialog.setCancelable(false)
            alertDialog.setPositiveButton(
                getString(R.string.unlock)
            ) { dialogInterface, _ ->
                dialogInterface.dismiss()

                val rewardedAdHelper = RewardedAdHelper.getInstance()
                rewardedAdHelper!!.showRewardedAd(
                    this,
                    {},
                    {
                        applyFont(AppSettings.fontIndex)
                    },
                    {
                        Toast.makeText(
                            this, resources.getString(R.string.something_wrong), Toast.LENGTH_SHORT
                        ).show()
                    }) {
                    try {
                        addShapeView(selectedShapeIndex, i)
                        AppSettings.shapeIndex = i
                        AppSettings.getShapeItems(this)!![i].setLocked(false)
                        shapeAdapter!!.notifyDataSetChanged()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            alertDialog.setNegativeButton(
                getString(R.string.cancel)
            ) { dialogInterface, _ ->
                dialogInterface.dismiss()
            }
            alertDialog.show()
        } else {
            try {
                // addShapeView builds a new view with only text, fill, outline, shadow and size.
                // So the font, gradient and texture chosen earlier are reapplied below, each in
                // its own try, so that one failure does not stop the others.
                addShapeView(this.selectedShapeIndex, i)
                AppSettings.shapeIndex = i
                shapeAdapter!!.notifyDataSetChanged()
                applyFont(AppSettings.fontIndex)
                try {
                    // A gradientIndex of -1 means no gradient. Any other value selects a row of
                    // AppSettings.gradientColors.
                    val gradientIndex = AppSettings.gradientIndex
                    if (gradientIndex != -1) {
                        applyViewColors(
                            currentView,
                            AppSettings.gradientColors[AppSettings.gradientIndex]
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    // A texture index of -1 means no texture. The texture is loaded asynchronously
                    // through onImageSelected.
                    if (AppSettings.textureIndex != -1) {
                        val path = AppSettings.getFilterItems()[AppSettings.textureIndex].getPath()
                        if (path != null) {
                            onImageSelected(path)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Handles onClickStickerHomeTab.
     */
    fun onClickStickerHomeTab(view: View) {
        // Only the erase tab id does anything; the erase choices come back through
        // onEraseChoicesSelected.
        if (view.id == R.id.fl_erase) {
            showEraseDialog()
        }
    }

    private fun showEraseDialog() {
        val eraseDialogFragment = eraseDialogFragment()
        eraseDialogFragment.show(getFragmentManager(), "erase")
    }

    /**
     * Handles bringViewToFront.
     */
    private fun bringViewToFront(view: View?) {
        // Raising drawContainer sets currentTab to 2. Any other argument raises filterContainer
        // and sets it to 0.
        if (view === drawContainer) {
            drawContainer!!.bringToFront()
            currentTab = 2
        } else {
            filterContainer!!.bringToFront()
            currentTab = 0
        }
    }

    /**
     * Selects the filter at the given index and rebuilds the filter chain.
     */
    private fun applyFilter(i: Int) {
        // The index is recorded before the case is chosen. Indices 0 to 26 load the tone curve
        // from "filters/NN.acv" with two digits, so 5 reads "filters/05.acv". An unknown index or
        // an asset failure leaves currentFilter unchanged, and the group is rebuilt anyway.
        selectedFilterIndex = i
        try {
            when (i) {
                0 -> currentFilter = GPUImageToneCurveFilter().also { it.setFromCurveFileInputStream(getResources().getAssets().open("filters/00.acv")) }
                1 -> currentFilter = GPUImageToneCurveFilter().also { it.setFromCurveFileInputStream(getResources().getAssets().open("filters/01.acv")) }
                2 -> currentFilter = GPUImageToneCurveFilter().also { it.setFromCurveFileInputStream(getResources().getAssets().open("filters/02.acv")) }
                3 -> currentFilter = GPUImageToneCurveFilter().also { it.setFromCurveFileInputStream(getResources().getAssets().open("filters/03.acv")) }
                4 -> currentFilter = GPUImageToneCurveFilter().also { it.setFromCurveFileInputStream(getResources().getAssets().open("filters/04.acv")) }
                5 -> currentFilter = GPUImageToneCurveFilter().also { it.setFromCurveFileInputStream(getResources().getAssets().open("filters/05.acv")) }
                6 -> currentFilter = GPUImageToneCurveFilter().also { it.setFromCurveFileInputStream(getResources().getAssets().open("filters/06.acv")) }
                7 -> currentFilter = GPUImageToneCurveFilter().also { it.setFromCurveFileInputStream(getResources().getAssets().open("filters/07.acv")) }
                8 -> currentFilter = GPUImageToneCurveFilter().also { it.setFromCurveFileInputStream(getResources().getAssets().open("filters/08.acv")) }
                9 -> currentFilter = GPUImageToneCurveFilter().also { it.setFromCurveFileInputStream(getResources().getAssets().open("filters/09.acv")) }
                10 -> currentFilter = GPUImageToneCurveFilter().also { it.setFromCurveFileInputStream(getResources().getAssets().open("filters/10.acv")) }
                11 -> currentFilter = GPUImageToneCurveFilter().also { it.setFromCurveFileInputStream(getResources().getAssets().open("filters/11.acv")) }
                12 -> currentFilter = GPUImageToneCurveFilter().also { it.setFromCurveFileInputStream(getResources().getAssets().open("filters/12.acv")) }
                13 -> currentFilter = GPUImageToneCurveFilter().also { it.setFromCurveFileInputStream(getResources().getAssets().open("filters/13.acv")) }
                14 -> currentFilter = GPUImageToneCurveFilter().also { it.setFromCurveFileInputStream(getResources().getAssets().open("filters/14.acv")) }
                15 -> currentFilter = GPUImageToneCurveFilter().also { it.setFromCurveFileInputStream(getResources().getAssets().open("filters/15.acv")) }
                16 -> currentFilter = GPUImageToneCurveFilter().also { it.setFromCurveFileInputStream(getResources().getAssets().open("filters/16.acv")) }
                17 -> currentFilter = GPUImageToneCurveFilter().also { it.setFromCurveFileInputStream(getResources().getAssets().open("filters/17.acv")) }
                18 -> currentFilter = GPUImageToneCurveFilter().also { it.setFromCurveFileInputStream(getResources().getAssets().open("filters/18.acv")) }
                19 -> currentFilter = GPUImageToneCurveFilter().also { it.setFromCurveFileInputStream(getResources().getAssets().open("filters/19.acv")) }
                20 -> currentFilter = GPUImageToneCurveFilter().also { it.setFromCurveFileInputStream(getResources().getAssets().open("filters/20.acv")) }
                21 -> currentFilter = GPUImageToneCurveFilter().also { it.setFromCurveFileInputStream(getResources().getAssets().open("filters/21.acv")) }
                22 -> currentFilter = GPUImageToneCurveFilter().also { it.setFromCurveFileInputStream(getResources().getAssets().open("filters/22.acv")) }
                23 -> currentFilter = GPUImageToneCurveFilter().also { it.setFromCurveFileInputStream(getResources().getAssets().open("filters/23.acv")) }
                24 -> currentFilter = GPUImageToneCurveFilter().also { it.setFromCurveFileInputStream(getResources().getAssets().open("filters/24.acv")) }
                25 -> currentFilter = GPUImageToneCurveFilter().also { it.setFromCurveFileInputStream(getResources().getAssets().open("filters/25.acv")) }
                26 -> currentFilter = GPUImageToneCurveFilter().also { it.setFromCurveFileInputStream(getResources().getAssets().open("filters/26.acv")) }
                // Indices 27 and 28 are white-balance filters with the fixed constructor arguments
                // shown; the rest use library filters with their own defaults.
                27 -> currentFilter = GPUImageWhiteBalanceFilter(7000f, 0f)
                28 -> currentFilter = GPUImageWhiteBalanceFilter(4000f, 0f)
                29 -> currentFilter = GPUImageSepiaToneFilter()
                30 -> currentFilter = GPUImageColorInvertFilter()
                31 -> currentFilter = GPUImageGrayscaleFilter()
                32 -> currentFilter = GPUImageMonochromeFilter()
                33 -> currentFilter = GPUImageBrightnessFilter()
                // Bulge with radius 0.75 and scale 0.75, centred on the middle of the image in
                // normalised coordinates.
                34 -> currentFilter = GPUImageBulgeDistortionFilter(0.75f, 0.75f, PointF(0.5f, 0.5f))
                35 -> currentFilter = GPUImagePixelationFilter()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        initializeFilters()
    }

    /**
     * Rebuilds the filter group and sets it on the image view.
     */
    private fun initializeFilters() {
        // Builds a new group on every call. The order is blend layer, blur overlay, selected
        // effect, then contrast, brightness, sharpen and saturation. The last four are new
        // instances made from the *Amount fields scaled by 0.01, so contrast 100 gives 1.0 and
        // sharpness 0 gives 0. They are not the objects created in setupFilters.
        val imageFilterGroup = GPUImageFilterGroup()
        // Built on the main thread; the dialog is given a cancelable flag here.
        val progressDialog =
            LoadingDialog(this, resources.getString(R.string.please_wait))
        progressDialog.setCancelable(false)

        // Each call starts its own coroutine and cancels the previous one, so the group of the
        // latest call is the one shown.
        filterJob?.cancel()
        // lifecycleScope cancels the job when the activity is destroyed. The group is assembled on
        // the IO dispatcher, and setFilter runs back on the main thread. A job that is cancelled
        // before it switches back never calls setFilter.
        filterJob = lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                // Thêm từng filter vào group nếu không null
                baseFilter?.let { imageFilterGroup.addFilter(it) }
                overlayFilter?.let { imageFilterGroup.addFilter(it) }
                currentFilter?.let { imageFilterGroup.addFilter(it) }

                // Các filter khác
                imageFilterGroup.addFilter(GPUImageContrastFilter(contrastAmount * 0.01f))
                imageFilterGroup.addFilter(GPUImageBrightnessFilter(brightnessAmount * 0.01f))
                imageFilterGroup.addFilter(GPUImageSharpenFilter(sharpnessAmount * 0.01f))
                imageFilterGroup.addFilter(GPUImageSaturationFilter(saturationAmount * 0.01f))
            }

            withContext(Dispatchers.Main) {
                gpuImageView?.setFilter(imageFilterGroup)
            }
        }
    }

    /**
     * Applies the font at the given index to the current view.
     */
    private fun applyFont(i: Int) {
        // Looks up the font by index in AppSettings.getFonts. An out-of-range index or a null path
        // is caught and printed, and the current typeface stays.
        if (hasTextView) {
            try {
                applyTypeface(
                    currentView,
                    FontHelper.getTypeface(
                        baseContext,
                        AppSettings.getFonts(this)!![i].getPath()!!
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * A null croppedImage leaves the GPU view hidden and no canvas ratio set.
     */
    private fun loadImage() {
        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                // Lấy bitmap từ nguồn chung
                val bitmap = AppSettings.croppedImage
                bitmap?.let { applyBitmapToCanvas(it) }

            }
        }
    }

    /**
     * Logs one analytics event under "curvetext_event" per saved image. Failures are printed and
     * do not affect the save.
     */
    private fun logSaveEvent() {
        try {
            val bundle = Bundle().apply {
                putString("SaveImage", "ShapeTextImage")
            }
            FirebaseAnalytics.getInstance(this)
                .logEvent("curvetext_event", bundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The status string is appended to the value, for example "ShapeImage onAdLoaded".
     */
    private fun logBannerEvent(status: String) {
        try {
            val bundle = Bundle().apply {
                putString("GoogleBannerAds", "ShapeImage $status")
            }
            FirebaseAnalytics.getInstance(this)
                .logEvent("curvetext_event", bundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * openAdSkipped is set before leaving for the gallery, and pickLauncher clears it whatever the
     * result.
     */
    private fun pickImageFromGallery() {
        AppSettings.openAdSkipped = true
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        pickLauncher.launch(intent)
    }

    /**
     * The crop screen's result is read from AppSettings.croppedImageEdit in cropLauncher, not from
     * the returned Intent.
     */
    private fun startCrop() {
        val intent = Intent(this, Activity_Crop::class.java)
        intent.putExtra("isFromEdit", true)
        cropLauncher.launch(intent)
    }

    /**
     * Runs the save chain: saveToPictures writes "<millis>.png" under "Temp", then onPictureSaved,
     * then after 2 s saveExportLayout, then onImageSaved and shareImage. The loading dialog stays
     * up across all of these steps, and a null GPU view means nothing happens.
     */
    private fun exportImage() {
        if (gpuImageView != null) {
            val exportDialog =
                LoadingDialog(this, resources.getString(R.string.please_wait))
            exportDialog.setCancelable(false)
            exportDialog.show()
            gpuImageView!!.saveToPictures(
                "Temp",
                System.currentTimeMillis().toString() + ".png"
            ) { savedFile ->
                onPictureSaved(exportDialog, savedFile)
            }
        }
    }

    private fun onPictureSaved(exportDialog: LoadingDialog, savedFile: Uri?) {
        // During export the saved file is shown in exportImageView in place of the GPU view.
        // shareUri holds that file until onImageSaved overwrites it with the final capture.
        gpuImageView!!.visibility = View.GONE
        exportImageView!!.setImageURI(savedFile)
        exportImageView!!
            .visibility = View.VISIBLE
        AppSettings.shareUri = savedFile
        Handler(Looper.getMainLooper()).postDelayed(
            { saveExportLayout(exportDialog) },
            2000L
        )
    }

    private fun saveExportLayout(exportDialog: LoadingDialog) {
        // SaveImageTask captures exportContainer into the "Curve Text on Photos" album under a
        // timestamp name and reports the resulting Uri to onImageSaved. effectDemo is passed as
        // its second view.
        val task = SaveImageTask(
            this,
            "Curve Text on Photos",
            System.currentTimeMillis().toString() + ".png",
            exportContainer
        ) { uri -> onImageSaved(exportDialog, uri) }
        task.execute(exportContainer, binding?.effectDemo)
    }

    /**
     * Restores the live GPU view, logs the save, closes the loading dialog and shares the final
     * Uri.
     */
    private fun onImageSaved(exportDialog: LoadingDialog, uri: Uri?) {
        try {
            exportImageView!!.visibility = View.GONE
            gpuImageView!!.visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
        logSaveEvent()
        exportDialog.dismiss()
        AppSettings.shareUri = uri
        shareImage(AppSettings.shareUri)
    }

    /**
     * The titles and drawableIds arrays run in parallel and hold nine entries each. Position i
     * must stay the same tool as page i in setupViewPager, because onToolSelected uses the tapped
     * position as the page index.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun setupToolList() {
        val titles = arrayOf(
            resources.getString(R.string.shape_text),
            resources.getString(R.string.font),
            resources.getString(R.string.glow),
            resources.getString(R.string.color),
            resources.getString(R.string.texture),
            resources.getString(R.string.filter),
            resources.getString(R.string.blend),
            resources.getString(R.string.adjustment),
            resources.getString(R.string.blur)
        )

        val drawableIds = intArrayOf(
            R.drawable.icon_shape,
            R.drawable.ic_text_black,
            R.drawable.ic_glow_image,
            R.drawable.ic_text_color,
            R.drawable.round_texture_24,
            R.drawable.ic_filter_image,
            R.drawable.ic_round_photo_filter_24,
            R.drawable.ic_round_tune_24,
            R.drawable.round_blur_circular_24
        )

        toolAdapter = SelectedIconAdapter(this, drawableIds, titles)

        val recyclerView = findViewById<RecyclerView>(R.id.rcvEditItems)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = toolAdapter

        // ItemClickListener reports taps as positions, which are passed on unchanged as the
        // ViewPager page.
        recyclerView.addOnItemTouchListener(ItemClickListener(this) { view, position ->
            onToolSelected(this, recyclerView, view, position)
        })
    }

    /**
     * Reveals the pager and stores the position as AppSettings.toolIndex. It then switches to the
     * matching page and refreshes the strip; the activity argument is always this activity.
     */
    private fun onToolSelected(
        activity: Activity_ShapeImage,
        recyclerView: RecyclerView,
        view: View,
        position: Int
    ) {
        try {
            activity.viewPager!!.visibility = View.VISIBLE
            AppSettings.toolIndex = position
            activity.viewPager!!.currentItem = position
            recyclerView.scrollToPosition(position)
            activity.toolAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Creates the nine fragments in tool-strip order and registers this activity as each one's
     * listener or callback before they are added.
     */
    private fun setupViewPager(viewPager: ViewPager?) {
        val adapter = FilterTabPagerAdapter(supportFragmentManager).apply {
            addFragment(
                ShapeFragment.factory.create().also { it.setListener(this@Activity_ShapeImage) },
                getString(R.string.share)
            )
            addFragment(
                FiltersListFragment.Companion.newInstance(AppSettings.fontIndex)
                    .also { it.setListener(this@Activity_ShapeImage) },
                getString(R.string.font)
            )
            addFragment(
                GlowFragment.factory.create().also { it.setCallback(this@Activity_ShapeImage) },
                getString(R.string.glow)
            )
            addFragment(
                ColorListFragment.Companion.newInstance().also { it.setListener(this@Activity_ShapeImage) },
                getString(R.string.color)
            )
            addFragment(
                ImageFilterFragment2.Companion.newInstance().also { it.setListener(this@Activity_ShapeImage) },
                getString(R.string.color)
            )
            addFragment(
                ImageFilterFragment.factory.create().also { it.setListener(this@Activity_ShapeImage) },
                getString(R.string.filter)
            )
            addFragment(
                ImageEffectFragment.factory.create().also { it.setCallback(this@Activity_ShapeImage) },
                getString(R.string.effect)
            )
            addFragment(
                AdjustmentFragment.factory.create()
                    .also { it.setListener(this@Activity_ShapeImage) },
                getString(R.string.adjustment)
            )
            addFragment(
                BlurFragment.factory.create().also { it.setListener(this@Activity_ShapeImage) },
                getString(R.string.blur)
            )
        }

        viewPager!!.adapter = adapter
    }

    /**
     * Keeps the fragment instances created up front, with their titles in a parallel list.
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible page. fm!! throws when the
     * manager is null.
     */
    class FilterTabPagerAdapter(fm: FragmentManager?) :
        FragmentPagerAdapter(fm!!, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        private val mFragmentList: MutableList<Fragment> = ArrayList()
        private val mFragmentTitleList: MutableList<String> = ArrayList()

        /**
         * Returns the instance that was already created. The pager asks for it only for positions
         * below getCount, which is the list size.
         */
        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        fun addFragment(fragment: Fragment, title: String) {
            mFragmentList.add(fragment)
            mFragmentTitleList.add(title)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mFragmentTitleList[position]
        }
    }

    /**
     * Loads the texture at the given path into the current view.
     */
    override fun onImageSelected(mPath: String) {

        // Glide loads the path asynchronously, and the bitmap is applied to whichever view is
        // current when loading finishes. onLoadCleared does nothing, so the view keeps its shader.
        Glide.with(this).asBitmap().load(mPath).centerCrop()
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap, transition: Transition<in Bitmap>?
                ) {
                    applyViewImage(currentView, resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }

    /**
     * Kind 0 to 2 sets the blur size of Gaussian, box or zoom blur, and kind 3 sets the bilateral
     * distance normalisation factor. Any other kind keeps the previous overlay but still rebuilds
     * the group.
     */
    override fun onBlurParamChanged(
        i: Int,
        f: Float
    ) {
        when (i) {
            0 -> try {
                val filter = GPUImageGaussianBlurFilter()
                filter.setBlurSize(f)
                overlayFilter = filter
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            1 -> try {
                val filter = GPUImageBoxBlurFilter()
                filter.setBlurSize(f)
                overlayFilter = filter
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            2 -> try {
                val filter = GPUImageZoomBlurFilter()
                filter.setBlurSize(f)
                overlayFilter = filter
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            3 -> try {
                val filter = GPUImageBilateralBlurFilter()
                filter.setDistanceNormalizationFactor(f)
                overlayFilter = filter
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        initializeFilters()
    }

    override fun onColorSelected2(i: Int) {
        // Stores a raw colour int. onEffectSelected stores a palette index instead.
        textColor = i
        try {
            // Because textColor was just set to i, applyViewColor gives outline, stroke and shadow
            // the same colour.
            applyViewColor(currentView, i)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Saving colorIndex lets addShapeView use the same palette colour for outline and shadow on
     * the next shape.
     */
    override fun onEffectSelected(effectIndex: Int) {
        AppSettings.colorIndex = effectIndex
        applyTextColor(effectIndex)
    }

    /**
     * The same value reaches both places with the same scale. For example, 20 gives 0.2 on
     * brightnessFilter and 0.2 from brightnessAmount in the rebuilt group.
     */
    override fun onBrightnessChanged(value: Float) {
        brightnessAmount = value
        brightnessFilter!!.setBrightness(value / 100.0f)
        initializeFilters()
    }

    /**
     * Applies the raw colour as fill to the current view only. It is not written to AppSettings.
     */
    override fun onColorSelected(i: Int) {
        selectedColor = i
        applyFillColor(i)
    }

    /**
     * Choice 0 removes the blend layer and clears effectDemo. Choice 1 opens the gallery, which
     * leads through crop to cropLauncher. Any other choice loads that filter item's image with
     * Glide and uses it as the overlay blend.
     */
    override fun onFilterSelected(
        i: Int,
        imageFilterAdapter: ImageFilterAdapter?
    ) {
        when (i) {
            0 -> try {
                binding!!.effectDemo.setImageDrawable(null)
                baseFilter = null
                AppSettings.filterIndex = -1
                imageFilterAdapter!!.notifyDataSetChanged()
                initializeFilters()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            1 -> pickImageFromGallery()
            else -> {
                try {
                    AppSettings.filterIndex = i
                    imageFilterAdapter!!.notifyDataSetChanged()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The blend is set only when the bitmap arrives. If several picks are made
                // quickly, the last load to finish decides which baseFilter stays.
                Glide.with(this).asBitmap().load(
                    AppSettings.getFilterItems()[i].getPath()
                ).centerCrop().into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        val filter = GPUImageOverlayBlendFilter()
                        filter.setBitmap(resource)
                        baseFilter = filter
                        initializeFilters()
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
            }
        }
    }

    override fun onExposureChanged(value: Float) {
        saturationAmount = value
        // A value of 75 gives 0.25 on exposureFilter. The chain receives 0.75 from
        // saturationAmount.
        exposureFilter!!.setExposure((value / 100.0f) - 0.5f)
        initializeFilters()
    }

    /**
     * The width is applied through setStrokeColorWidth with the current textColor, and new shape
     * views get it through setOutline.
     */
    override fun onOutlineChanged(value: Float) {
        shapeSpacing = value
        applyViewSpacing(currentView, value)
    }

    /**
     * Any element equal to boxed Int 1 triggers clearViews. For [0, 1, 1], the second call finds
     * no children and does nothing. An empty list does nothing.
     */
    override fun onEraseChoicesSelected(arrayList: ArrayList<*>) {
        if (arrayList.size > 0) {
            try {
                for (i in arrayList.indices) {
                    if (arrayList[i] == 1) {
                        clearViews()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Stored so that new shape views and later colour changes reuse the same glow value.
     */
    override fun onGlowChanged(f: Float) {
        shadowOpacity = f
        applyViewShadowRadius(currentView, f)
    }

    override fun onSharpnessChanged(value: Float) {
        sharpnessAmount = value
        // A value of 75 gives 75*4/100-2 = 1.0 on sharpnessFilter. The chain receives 0.75 from
        // sharpnessAmount.
        sharpnessFilter!!.setSharpness((value * 4.0f) / 100.0f - 2.0f)
        initializeFilters()
    }

    override fun onContrastChanged(f: Float) {
        contrastAmount = f
        // A value of 50 gives 50*1.6/100+0.2 = 1.0 on contrastFilter. The chain receives 0.5 from
        // contrastAmount.
        contrastFilter!!.setContrast(((f * 1.6f) / 100.0f) + 0.2f)
        initializeFilters()
    }

    /**
     * The slider value becomes the current view's text size and the start size of later shape
     * views.
     */
    override fun onOpacityChanged(value: Float) {
        textOpacity = value
        applyOpacity(value)
    }

    /**
     * The gradient is applied only to the current view. onShapeSelected reapplies
     * AppSettings.gradientIndex instead, so a new shape does not keep this array.
     */
    override fun onGradientSelected(intArray: IntArray) {
        try {
            applyViewColors(currentView, intArray)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Handles the effect selection.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onEffectSelected(i: Int, imageFilter: ImageEffectAdapter?) {
        // Mirrors the flow for locked shapes. The trailing lambda of the rewarded ad stores
        // effectIndex and unlocks the item, and the second lambda calls applyFilter. Unlocked
        // effects are stored and applied at once.
        try {
            if (AppSettings.getEffectItems(this)[i].isLocked()) {
                val alertDialog = AlertDialog.Builder(this, R.style.AlertDialog)
                alertDialog.setTitle(getString(R.string.unlock_effect))
                alertDialog.setMessage(getString(R.string.watch_effect))
                alertDialog.setCancelable(false)
                alertDialog.setPositiveButton(
                    getString(R.string.unlock)
                ) { dialogInterface, _ ->
                    dialogInterface.dismiss()

                    RewardedAdHelper.getInstance()!!.showRewardedAd(
                        this,
                        {},
                        {
                            applyFilter(i)
                        },
                        {
                            Toast.makeText(
                                this, resources.getString(R.string.something_wrong), Toast.LENGTH_SHORT
                            ).show()
                        }) {
                        try {
                            AppSettings.effectIndex = i
                            effectLocked = false
                            AppSettings.getEffectItems()[i].setLocked(false)
                            imageFilter!!.notifyDataSetChanged()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                alertDialog.setNegativeButton(
                    getString(R.string.cancel)
                ) { dialogInterface, _ ->
                    dialogInterface.dismiss()
                }
                alertDialog.show()
            } else {

                try {
                    AppSettings.effectIndex = i
                    imageFilter!!.notifyDataSetChanged()

                    applyFilter(i)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Handles the font selection.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onItemSelected(
        i: Int,
        fontAdapter: FontListAdapter?
    ) {
        // Mirrors the flow for locked shapes. After the ad, the trailing lambda stores fontIndex
        // and unlocks the font, and the second lambda applies the font at AppSettings.fontIndex.
        // Unlocked fonts are stored, refreshed and applied at once.
        try {
            if (AppSettings.getFonts(this)!![i].isLocked()) {
                val alertDialog = AlertDialog.Builder(this, R.style.AlertDialog)
                alertDialog.setTitle(getString(R.string.unlock_font))
                alertDialog.setMessage(getString(R.string.watch_font))
                alertDialog.setCancelable(false)
                alertDialog.setPositiveButton(
                    getString(R.string.unlock)
                ) { dialogInterface, _ ->
                    dialogInterface.dismiss()

                    RewardedAdHelper.getInstance()!!.showRewardedAd(
                        this,
                        {},
                        {
                            applyFont(AppSettings.fontIndex)
                        },
                        {
                            Toast.makeText(
                                this, resources.getString(R.string.something_wrong), Toast.LENGTH_SHORT
                            ).show()
                        }) {
                        try {
                            AppSettings.fontIndex = i
                            AppSettings.getFonts()[AppSettings.fontIndex].setLocked(false)
                            fontAdapter!!.notifyDataSetChanged()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                alertDialog.setNegativeButton(
                    getString(R.string.cancel)
                ) { dialogInterface, _ ->
                    dialogInterface.dismiss()
                }
                alertDialog.show()
            } else {
                try {
                    AppSettings.fontIndex = i
                    AppSettings.getFonts()[AppSettings.fontIndex].setLocked(false)
                    fontAdapter!!.notifyDataSetChanged()
                    applyFont(AppSettings.fontIndex)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows an interstitial ad, then opens the share screen.
     */
    private fun shareImage(uri: Uri?) {
        // Whether the interstitial is dismissed or fails to load, Activity_Share starts with the
        // Uri as the "image share" extra. A null Uri gives the string "null", since Kotlin's
        // toString on null returns that text.
        val interstitialAdHelper = InterstitialAdHelper.getInstance()
        interstitialAdHelper!!.showInterstitialAd(
            this,
            true,
            onDismiss = {
                val shareIntent = Intent(this, Activity_Share::class.java)
                shareIntent.putExtra("image share", uri.toString())
                startActivity(shareIntent)
            },
            onAdShowed = {},
            onAdFailed = {
                val shareIntent = Intent(this, Activity_Share::class.java)
                shareIntent.putExtra("image share", uri.toString())
                startActivity(shareIntent)
            })
    }

    /**
     * The cropped bitmap goes through Glide centre-cropping and is then set as the text shader on
     * the view that is current when loading finishes.
     */
    override fun onBitmapCropped(mBitmap: Bitmap) {
        Glide.with(this)
            .asBitmap()
            .load(mBitmap)
            .centerCrop()
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    applyViewImage(currentView, resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }

    override fun onProgressChanged(
        seekBar: SeekBar,
        progress: Int,
        fromUser: Boolean
    ) {

    }

    /**
     * Copying the field into a local allows the smart cast to PathDrawView, which a mutable var
     * property would not allow.
     */
    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
        val currentView = this.currentView
        if (currentView is PathDrawView) {
            currentView.setText(charSequence.toString())
        }
    }

    override fun beforeTextChanged(
        charSequence: CharSequence,
        i: Int,
        i1: Int,
        i2: Int
    ) {
    }

    override fun afterTextChanged(editable: Editable) {

    }

    /**
     * The saved locale is reapplied before super.onResume when a language has been stored. A
     * failure is swallowed, and the current locale stays.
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

    /**
     * Attach base context with the new locale.
     */
    override fun attachBaseContext(newBase: Context) {
        // Apply the selected locale to the base context
        super.attachBaseContext(LocaleHelper.applyLocale(newBase))
    }
}
