/*
 * Hosts a photo editor that shows the bitmap held in AppSettings.croppedImage in a GPUImage view,
 * and rebuilds a filter group over it whenever a panel reports a change. onCreate sets the theme,
 * inflates the binding, adds a banner and wires the back and save buttons. It then calls
 * initialize, which resets the slider filters, loads the image and builds the icon strip and the
 * four-page pager. The panel fragments call back into the overrides here. These set one of three
 * optional stages (effect overlay, blur, selected filter) or one of four slider fields, then call
 * applyFilters. A gallery pick passes through an interstitial and the crop screen, and its bitmap
 * returns through AppSettings.croppedImageEdit as an overlay, while saving writes the view to
 * Pictures and passes the URI to the share screen.
 */
package com.garranor.curvetext.Activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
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
import com.garranor.curvetext.Fragment.eraseDialogFragment
import com.garranor.curvetext.R
import com.garranor.curvetext.Activity.Activity_Crop
import com.garranor.curvetext.Activity.Activity_Share
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.firebase.analytics.FirebaseAnalytics
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ads.InterstitialAdHelper
import ads.RewardedAdHelper
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import app.adapters.ImageEffectAdapter
import app.adapters.ImageFilterAdapter
import app.adapters.SelectedIconAdapter
import app.databinding.PhotoEditorBinding
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBilateralBlurFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBoxBlurFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageZoomBlurFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBulgeDistortionFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOverlayBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter as ToneCurveFilter
import settings.AppSettings
import model.FilterItem
import app.ui.edit.AdjustmentFragment
import app.ui.edit.BlurFragment
import app.ui.edit.ImageEffectFragment
import app.ui.edit.ImageFilterFragment
import utils.ItemClickListener
import dialogs.LoadingDialog
import app.locale.LocaleHelper
import helpers.ThemeHelper

/**
 * The activity is the listener for all four panel fragments and for the erase dialog. A selection
 * or slider move in a panel therefore lands in one of the override methods below, and this class
 * owns the filter chain.
 */
class ActivityPhotoEditor : AppCompatActivity(), BlurFragment.BlurCallback, AdjustmentFragment.AdjustmentCallback, ImageFilterFragment.FilterSelectListener, ImageEffectFragment.ImageEffectCallback, eraseDialogFragment.EraseListener {
    private lateinit var analytics: FirebaseAnalytics
    private lateinit var tabAdapter: SelectedIconAdapter
    /**
     * Null until onCreate inflates it. The methods below dereference it with !!, so none of them
     * may run before onCreate has set it.
     */
    var binding: PhotoEditorBinding? = null
    /**
     * These four filters are created in resetFilterValues and then updated by the slider
     * callbacks. Because they are lateinit, a callback that reached them before setupState ran
     * would throw.
     */
    private lateinit var brightnessFilter: GPUImageBrightnessFilter
    private lateinit var contrastFilter: GPUImageContrastFilter
    private lateinit var exposureFilter: GPUImageExposureFilter
    private lateinit var sharpnessFilter: GPUImageSharpenFilter
    /**
     * Replaced with a new empty map every time resetFilterValues runs.
     */
    private lateinit var filterCache: LinkedHashMap<String, GPUImageFilter>
    /**
     * The three optional stages that applyFilters puts first in the group, in the order effect,
     * adjustment, filter. A null stage is left out. loadAcvFilter sets currentFilter,
     * onBlurParamChanged sets currentAdjustFilter, and the effect and crop paths set
     * currentEffectFilter.
     */
    private var currentFilter:GPUImageFilter? = null
    private var currentAdjustFilter:GPUImageFilter? = null
    private var currentEffectFilter:GPUImageFilter? = null
    /**
     * Handle to the coroutine started by the latest applyFilters call.
     */
    private var filterJob: Job? = null
    /**
     * True only until initialize has built the tabs.
     */
    private var isStartingUp: Boolean = true
    private var isFirstLoad: Boolean = false
    private var isEffectDialogPending: Boolean = false
    /**
     * Last index passed to loadAcvFilter, kept even when that index matches no case. It is -1
     * before any call.
     */
    private var currentFilterIndex: Int = -1
    /**
     * Starting slider positions read by resetFilterValues. Contrast, exposure and sharpness start
     * at 50, the middle of a 0..100 scale, and brightness starts at 0.
     */
    private var initialBrightness: Float = 0.0f
    private var initialContrast: Float = 50.0f
    private var initialExposure: Float = 50.0f
    private var initialSharpness: Float = 50.0f
    /**
     * Slider values that applyFilters multiplies by 0.01. Contrast and saturation start at 100,
     * which gives a factor of 1.0 that leaves the image unchanged. Sharpness and brightness start
     * at 0.
     */
    protected var contrastValue: Float = 100.0f
    protected var saturationValue: Float = 100.0f
    protected var sharpnessValue: Float = 0.0f
    protected var brightnessValue: Float = 0.0f
    companion object
    /**
     * The order matters. setupState needs the binding and the image view. setupTabs creates the
     * tabAdapter that showPreviewTab later refreshes. The pager must have its adapter before
     * showPreviewTab selects page 0.
     */
    private fun initialize() {
        analytics = FirebaseAnalytics.getInstance(this)
        setupState()
        setupTabs()
        isStartingUp = false
        setupViewPager(binding!!.viewpager)
        showPreviewTab()
    }
    /**
     * Builds a new filter group on every call, so the previous chain is replaced, not stacked. The
     * order is effect, adjustment, selected filter, then the four fixed filters. The group is
     * filled on Dispatchers.Default and set on the view on Main. The lifecycleScope cancels the
     * work once the activity is destroyed, and each call cancels the previous call's work.
     */
    private fun applyFilters() {
        val filterGroup = GPUImageFilterGroup()
        LoadingDialog(this, resources.getString(R.string.please_wait)).setCancelable(false)
        filterJob?.cancel()
        filterJob = lifecycleScope.launch {
            withContext(Dispatchers.Default) {
                currentEffectFilter?.let { filterGroup.addFilter(it) }
                currentAdjustFilter?.let { filterGroup.addFilter(it) }
                currentFilter?.let { filterGroup.addFilter(it) }
                // Each field is on a 0..100-style scale and is multiplied by 0.01. With the
                // defaults, contrastValue 100 gives contrast 1.0, brightnessValue 0 gives
                // brightness 0.0, sharpnessValue 0 gives sharpness 0.0 and saturationValue 100 gives
                // saturation 1.0.
                filterGroup.addFilter(GPUImageContrastFilter(contrastValue * 0.01f))
                filterGroup.addFilter(GPUImageBrightnessFilter(brightnessValue * 0.01f))
                filterGroup.addFilter(GPUImageSharpenFilter(sharpnessValue * 0.01f))
                filterGroup.addFilter(GPUImageSaturationFilter(saturationValue * 0.01f))
            }
            // withContext checks for cancellation on entry, so a job that a newer call has
            // cancelled never sets its group on the view.
            withContext(Dispatchers.Main) {
                binding!!.imgvGpuimageview?.setFilter(filterGroup)
            }
        }
    }
    /**
     * Reads AppSettings.croppedImage on the main thread. When it is null the image view stays
     * hidden, because resetFilterValues has just set it to GONE and only displayBitmap shows it
     * again.
     */
    private fun loadImage() {
        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                val bitmap = AppSettings.croppedImage
                if (bitmap != null) {
                    displayBitmap(bitmap)
                }
            }
        }
    }
    /**
     * openAdSkipped is set before leaving for the gallery and cleared in onPickResult once a URI
     * comes back. The result arrives through pickImageLauncher.
     */
    private fun pickImageFromGallery() {
        AppSettings.openAdSkipped = true
        val pickIntent = Intent(Intent.ACTION_PICK)
        pickIntent.type = "image/*"
        pickImageLauncher.launch(pickIntent)
    }
    /**
     * The user cannot cancel the loading dialog, and it stays up until the save callback runs.
     * saveToPictures writes what the GPUImage view renders.
     */
    private fun saveImage() {
        val loadingDialog = LoadingDialog(this, resources.getString(R.string.please_wait))
        loadingDialog.setCancelable(false)
        loadingDialog.show()
        val imageView = binding!!.imgvGpuimageview
        // The file is named after the current epoch milliseconds, for example "<millis>.png". The
        // callback stores the URI, then opens sharing.
        imageView.saveToPictures("Curve Text on Photos", "${System.currentTimeMillis()}.png") { savedUri ->
            AppSettings.shareUri = savedUri
            loadingDialog.dismiss()
            showShareDialog(AppSettings.shareUri)
        }
    }
    /**
     * Selects the first tab and page and sets the shared toolIndex to 0 to match. Exceptions are
     * printed, in which case the pager may stay hidden.
     */
    private fun showPreviewTab() {
        try
        {
            AppSettings.toolIndex = 0
            binding!!.viewpager.currentItem = 0
            tabAdapter.notifyDataSetChanged()
            binding!!.viewpager.visibility = View.VISIBLE
        } catch (e: Exception){
            e.printStackTrace()
        }
    }
    /**
     * Records the index, replaces currentFilter with the filter for that index and rebuilds the
     * chain. Indices 0..26 each read a tone curve from an .acv asset named with the index as two
     * digits, so 7 opens "filters/07.acv". Indices 27..35 build fixed GPUImage filters. An index
     * outside 0..35, or a failed asset read, leaves the previous currentFilter in place, and
     * applyFilters runs in every case.
     */
    private fun loadAcvFilter(index: Int) {
        currentFilterIndex = index
        try {
            when(index) {
                0 -> {
                    val filter = ToneCurveFilter()
                    filter.setFromCurveFileInputStream(resources.assets.open("filters/00.acv"))
                    currentFilter = filter
                }
                1 -> {
                    val filter = ToneCurveFilter()
                    filter.setFromCurveFileInputStream(resources.assets.open("filters/01.acv"))
                    currentFilter = filter
                }
                2 -> {
                    val filter = ToneCurveFilter()
                    filter.setFromCurveFileInputStream(resources.assets.open("filters/02.acv"))
                    currentFilter = filter
                }
                3 -> {
                    val filter = ToneCurveFilter()
                    filter.setFromCurveFileInputStream(resources.assets.open("filters/03.acv"))
                    currentFilter = filter
                }
                4 -> {
                    val filter = ToneCurveFilter()
                    filter.setFromCurveFileInputStream(resources.assets.open("filters/04.acv"))
                    currentFilter = filter
                }
                5 -> {
                    val filter = ToneCurveFilter()
                    filter.setFromCurveFileInputStream(resources.assets.open("filters/05.acv"))
                    currentFilter = filter
                }
                6 -> {
                    val filter = ToneCurveFilter()
                    filter.setFromCurveFileInputStream(resources.assets.open("filters/06.acv"))
                    currentFilter = filter
                }
                7 -> {
                    val filter = ToneCurveFilter()
                    filter.setFromCurveFileInputStream(resources.assets.open("filters/07.acv"))
                    currentFilter = filter
                }
                8 -> {
                    val filter = ToneCurveFilter()
                    filter.setFromCurveFileInputStream(resources.assets.open("filters/08.acv"))
                    currentFilter = filter
                }
                9 -> {
                    val filter = ToneCurveFilter()
                    filter.setFromCurveFileInputStream(resources.assets.open("filters/09.acv"))
                    currentFilter = filter
                }
                10 -> {
                    val filter = ToneCurveFilter()
                    filter.setFromCurveFileInputStream(resources.assets.open("filters/10.acv"))
                    currentFilter = filter
                }
                11 -> {
                    val filter = ToneCurveFilter()
                    filter.setFromCurveFileInputStream(resources.assets.open("filters/11.acv"))
                    currentFilter = filter
                }
                12 -> {
                    val filter = ToneCurveFilter()
                    filter.setFromCurveFileInputStream(resources.assets.open("filters/12.acv"))
                    currentFilter = filter
                }
                13 -> {
                    val filter = ToneCurveFilter()
                    filter.setFromCurveFileInputStream(resources.assets.open("filters/13.acv"))
                    currentFilter = filter
                }
                14 -> {
                    val filter = ToneCurveFilter()
                    filter.setFromCurveFileInputStream(resources.assets.open("filters/14.acv"))
                    currentFilter = filter
                }
                15 -> {
                    val filter = ToneCurveFilter()
                    filter.setFromCurveFileInputStream(resources.assets.open("filters/15.acv"))
                    currentFilter = filter
                }
                16 -> {
                    val filter = ToneCurveFilter()
                    filter.setFromCurveFileInputStream(resources.assets.open("filters/16.acv"))
                    currentFilter = filter
                }
                17 -> {
                    val filter = ToneCurveFilter()
                    filter.setFromCurveFileInputStream(resources.assets.open("filters/17.acv"))
                    currentFilter = filter
                }
                18 -> {
                    val filter = ToneCurveFilter()
                    filter.setFromCurveFileInputStream(resources.assets.open("filters/18.acv"))
                    currentFilter = filter
                }
                19 -> {
                    val filter = ToneCurveFilter()
                    filter.setFromCurveFileInputStream(resources.assets.open("filters/19.acv"))
                    currentFilter = filter
                }
                20 -> {
                    val filter = ToneCurveFilter()
                    filter.setFromCurveFileInputStream(resources.assets.open("filters/20.acv"))
                    currentFilter = filter
                }
                21 -> {
                    val filter = ToneCurveFilter()
                    filter.setFromCurveFileInputStream(resources.assets.open("filters/21.acv"))
                    currentFilter = filter
                }
                22 -> {
                    val filter = ToneCurveFilter()
                    filter.setFromCurveFileInputStream(resources.assets.open("filters/22.acv"))
                    currentFilter = filter
                }
                23 -> {
                    val filter = ToneCurveFilter()
                    filter.setFromCurveFileInputStream(resources.assets.open("filters/23.acv"))
                    currentFilter = filter
                }
                24 -> {
                    val filter = ToneCurveFilter()
                    filter.setFromCurveFileInputStream(resources.assets.open("filters/24.acv"))
                    currentFilter = filter
                }
                25 -> {
                    val filter = ToneCurveFilter()
                    filter.setFromCurveFileInputStream(resources.assets.open("filters/25.acv"))
                    currentFilter = filter
                }
                26 -> {
                    val filter = ToneCurveFilter()
                    filter.setFromCurveFileInputStream(resources.assets.open("filters/26.acv"))
                    currentFilter = filter
                }
                27 -> {
                    // The white balance constructor takes temperature, then tint. Cases 27 and 28
                    // differ only in temperature, 7000 against 4000, with tint 0.
                    currentFilter =  GPUImageWhiteBalanceFilter(7000f, 0f)
                }
                28 -> {
                    currentFilter =  GPUImageWhiteBalanceFilter(4000f, 0f)
                }
                29 -> {
                    currentFilter = GPUImageSepiaToneFilter()
                }
                30 -> {
                    currentFilter =  GPUImageColorInvertFilter()
                }
                31 -> {
                    currentFilter =  GPUImageGrayscaleFilter()
                }
                32 -> {
                    currentFilter =  GPUImageMonochromeFilter()
                }
                33 -> {
                    currentFilter =  GPUImageBrightnessFilter()
                }
                34 -> {
                    // The arguments are radius, scale and center. The center (0.5, 0.5) is the
                    // middle of the image in normalized coordinates.
                    currentFilter =  GPUImageBulgeDistortionFilter(0.75f,0.75f, PointF(0.5f,0.5f))
                }
                35 -> {
                    currentFilter =  GPUImagePixelationFilter()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        applyFilters()
    }
    /**
     * Builds the horizontal icon strip from parallel arrays of four icons and four labels.
     * Position n of the strip selects page n of the pager built in setupViewPager. The strip
     * starts visible and the pager hidden, until a tab is chosen or showPreviewTab runs.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun setupTabs() {
        val icons = intArrayOf(R.drawable.ic_filter_image, R.drawable.ic_round_photo_filter_24, R.drawable.ic_round_tune_24, R.drawable.round_blur_circular_24)
        val items = arrayOf(
            resources.getString(R.string.filter),
            resources.getString(R.string.blend),
            resources.getString(R.string.adjustment),
            resources.getString(R.string.blur)
        )

        tabAdapter = SelectedIconAdapter(this, icons, items)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding!!.rcvEditItems.layoutManager = layoutManager
        binding!!.rcvEditItems.itemAnimator = DefaultItemAnimator()
        binding!!.rcvEditItems.adapter = tabAdapter
        try
        {
            binding!!.viewpager.visibility = View.GONE
            binding!!.rcvEditItems.visibility = View.VISIBLE
            AppSettings.toolIndex = 0
            tabAdapter.notifyDataSetChanged()
        } catch (_: Exception){}
        // Row taps are passed with their index to onIconSelected, which uses that index both as
        // toolIndex and as the pager page.
        binding!!.rcvEditItems.addOnItemTouchListener(ItemClickListener(this) { view, index ->
            onIconSelected(view, index)
        })
    }
    /**
     * The same index sets toolIndex, the pager page and the strip's scroll position. The pager is
     * made visible after the try, so it shows even if one of those steps threw.
     */
    private fun onIconSelected(view: View, index: Int) {
        try {
            AppSettings.toolIndex = index
            binding!!.viewpager.currentItem = index
            binding!!.rcvEditItems.scrollToPosition(AppSettings.toolIndex)
            tabAdapter.notifyDataSetChanged()
        }catch (e: Exception){
            e.printStackTrace()
        }
        binding!!.viewpager.visibility = View.VISIBLE
    }
    private fun setupClickListeners() {
        binding!!.icBack.setOnClickListener { view2 ->
            onBackClicked(view2)
        }
        binding!!.imgSave.setOnClickListener { view3 ->
            onSaveClicked(view3)
        }
    }
    /**
     * Routes the back icon through onBackPressed, so it shows the same discard dialog as the
     * system back key.
     */
    private fun onBackClicked(view: View) {
        onBackPressed()
    }
    /**
     * The dialog cannot be dismissed by tapping outside it; only Save or Cancel closes it.
     */
    private fun onSaveClicked(view: View) {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val builder = AlertDialog.Builder(this, R.style.AlertDialog)
        builder.setMessage(resources.getString(R.string.save_image))
        builder.setCancelable(false)
        builder.setPositiveButton(resources.getString(R.string.save)
        ) { di, which ->
            onSaveConfirmed(di, which)
        }
        builder.setNegativeButton(resources.getString(R.string.cancel)
        ) { di, which ->
            onSaveCancel(di, which)
        }
        builder.create().show()
    }
    private fun onSaveConfirmed(di: DialogInterface, which: Int) {
        // Posts postSaveAction to the main looper 200 ms later instead of calling it at once. The
        // dialog is dismissed there, not here.
        Handler(Looper.getMainLooper()).postDelayed({ postSaveAction(di) }, 200)
    }
    private fun postSaveAction(di: DialogInterface) {
        di.dismiss()
        saveImage()
        binding!!.rootContainer.isClickable = true
    }
    private fun onSaveCancel(di: DialogInterface, which: Int) {
        di.dismiss()
    }
    /**
     * Resets the slider filters before loading the image. resetFilterValues hides the image view,
     * and displayBitmap shows it again later.
     */
    private fun setupState() {
        isFirstLoad = false
        resetFilterValues()
        loadImage()
    }
    /**
     * Pages are added in the order filter, effect, adjustment, blur, matching the four strip
     * icons. Each fragment gets this activity as its listener before it is added.
     */
    private fun setupViewPager(pager: ViewPager) {
        val adapter = FilterPagerAdapter(supportFragmentManager)
        val filterFragment = ImageFilterFragment.factory.create().apply { setListener(this@ActivityPhotoEditor) }
        val effectFragment = ImageEffectFragment.factory.create().apply { setCallback(this@ActivityPhotoEditor) }
        val adjustmentFragment = AdjustmentFragment.factory.create().apply { setListener(this@ActivityPhotoEditor) }
        val blurFragment = BlurFragment.factory.create().apply { setListener(this@ActivityPhotoEditor) }
        adapter.addFragment(filterFragment, getString(R.string.filter))
        adapter.addFragment(effectFragment, getString(R.string.effect))
        adapter.addFragment(adjustmentFragment, getString(R.string.adjustment))
        adapter.addFragment(blurFragment, getString(R.string.blur))
        pager.adapter = adapter
    }
    private fun showEraseDialog() {
        // Shown through the activity's fragmentManager property, not supportFragmentManager, under
        // the tag "erase".
        eraseDialogFragment().show(fragmentManager, "erase")
    }
    /**
     * Registered as a property initializer, so it exists before the activity is started, as the
     * activity result API requires.
     */
    private val pickImageLauncher: ActivityResultLauncher<Intent> = registerForActivityResult<Intent, ActivityResult>(ActivityResultContracts.StartActivityForResult()) { result ->
        onPickResult(result)
    }
    /**
     * Only an OK result whose Intent holds a URI goes on. The URI is stored in
     * AppSettings.imageUri and the crop screen opens after the interstitial. The first and third
     * ad callbacks both open it, and the second does nothing.
     */
    private fun onPickResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            result.data!!.data?.let {
                AppSettings.openAdSkipped = false
                AppSettings.imageUri = it
                InterstitialAdHelper.getInstance()!!.showInterstitialAd(this, false, null, {
                    openCropActivity()
                }, {}, {
                    openCropActivity()
                })
            }
        }
    }
    /**
     * The "isFromEdit" extra tells the crop screen that it was opened from the editor. Its result
     * lands in onCropResult.
     */
    private fun openCropActivity() {
        val intent = Intent(this, Activity_Crop::class.java)
        intent.putExtra("isFromEdit", true)
        cropLauncher.launch(intent)
    }
    /**
     * The first and third ad callbacks both open the share screen, passing the URI as a string
     * under "image share". A null URI becomes the string "null" through Kotlin's nullable
     * toString.
     */
    private fun showShareDialog(uri: Uri?) {
        val interstitialAdHelper = InterstitialAdHelper.getInstance()
        interstitialAdHelper!!.showInterstitialAd(this, true, null, {
            val intent = Intent(this, Activity_Share::class.java)
            intent.putExtra("image share", uri.toString())
            startActivity(intent)
        }, {
        }, {
            val intent = Intent(this, Activity_Share::class.java)
            intent.putExtra("image share", uri.toString())
            startActivity(intent)
        })
    }
    private fun loadAd() {
        // The banner is added only when the unit id differs from "aa" and the device is online.
        if (AppSettings.bannerAdId != "aa" && AppSettings.isOnline(this)) {
            // The view is added to its container before its request is made. The listener set
            // afterwards only calls the super methods.
            val adView: AdView = AdView(this)
            adView.adSize = getAdSize()
            adView.adUnitId = AppSettings.bannerAdId
            binding?.adMobView?.addView(adView)
            adView.loadAd(AdRequest.Builder().build())
            adView.adListener = object : AdListener() {
                override fun onAdClicked() {
                    super.onAdClicked()
                }
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    super.onAdFailedToLoad(adError)
                }
                override fun onAdImpression() {
                    super.onAdImpression()
                }
                override fun onAdOpened() {
                    super.onAdOpened()
                }
                override fun onAdClosed() {
                    super.onAdClosed()
                }
                override fun onAdSwipeGestureClicked() {
                    super.onAdSwipeGestureClicked()
                }
            }
        }
    }
    /**
     * Registered at construction like pickImageLauncher, and launched by openCropActivity.
     */
    private val cropLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onCropResult(result)
    }
    /**
     * The result code is not checked. Whatever bitmap is already in AppSettings.croppedImageEdit becomes
     * the effect overlay, and when it is null nothing changes.
     */
    private fun onCropResult(result: ActivityResult) {
        val bitmap = AppSettings.croppedImageEdit
        if (bitmap != null) {
            try {
                // The crop bitmap becomes the second input of an overlay blend and replaces any
                // earlier effect. If this throws, the previous effect stays and the chain is not
                // rebuilt.
                val effectFilter: GPUImageTwoInputFilter = GPUImageOverlayBlendFilter()
                effectFilter.setBitmap(bitmap)
                currentEffectFilter = effectFilter
                applyFilters()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    /**
     * Sizes the layout to the bitmap and shows it. For a 1080 by 1350 bitmap, the view ratio is
     * 1080/1350 = 0.8 and relativeLayout gets the constraint ratio "1080:1350". The size is also
     * stored in AppSettings.cropWidth and cropHeight. Any exception here finishes the activity.
     */
    private fun displayBitmap(bitmap: Bitmap) {
        try {
            val ratio: Float = bitmap.width.toFloat() / bitmap.height
            binding!!.imgvGpuimageview.setRatio(ratio)
            val constraintSet = ConstraintSet()
            constraintSet.clone(binding!!.rootContainer)
            constraintSet.setDimensionRatio(binding!!.relativeLayout.id, "${bitmap.width}:${bitmap.height}")
            constraintSet.applyTo(binding!!.rootContainer)
            binding!!.imgvGpuimageview.setImage(bitmap)
            binding!!.imgvGpuimageview.visibility = View.VISIBLE
            AppSettings.cropWidth = bitmap.width
            AppSettings.cropHeight = bitmap.height
        } catch (e: Exception) {
            e.printStackTrace()
            finish()
        }
    }
    /**
     * Converts the banner container width from pixels to dp for an anchored adaptive banner.
     * Before layout the container width is 0, so the screen width is used instead: 1080 px at
     * density 2.75 gives 1080/2.75 = 392.7, truncated to 392 dp.
     */
    private fun getAdSize(): AdSize {
        val display = windowManager.defaultDisplay
        val metrics = DisplayMetrics()
        display.getMetrics(metrics)
        val density = metrics.density
        var adViewWidthPixels = binding?.adMobView?.width?.toFloat()
        if (adViewWidthPixels == 0.0f) {
            adViewWidthPixels = metrics.widthPixels.toFloat()
        }
        val adWidth = (adViewWidthPixels!! / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }
    private fun resetFilterValues() {
        filterCache = LinkedHashMap()
        binding!!.imgvGpuimageview.visibility = View.GONE
        // The four filters are built from the initial values before those are changed, so the first
        // call uses the starting values: contrast 50*1.6/100+0.2 = 1.0, sharpness 50*4/100-2 = 0.0,
        // exposure 50/100-0.5 = 0.0, brightness 0. The later calls set contrast, sharpness and
        // exposure to 50 for the next time they are read.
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
     * Stores the slider value in contrastValue, which applyFilters feeds to the contrast filter. The
     * same value also updates contrastFilter: 50 gives 50*1.6/100+0.2 = 1.0.
     */
    override fun onContrastChanged(value: Float) {
        contrastValue = value
        contrastFilter.setContrast(value * 1.6f / 100.0f + 0.2f)
        applyFilters()
    }
    /**
     * Index 0 removes the overlay and sets effectIndex to -1. Index 1 goes to the gallery, and
     * that pick leads through the crop screen to onCropResult. Any other index loads an asset
     * image as the overlay.
     */
    override fun onEffectSelected(index: Int, adapter: ImageEffectAdapter?) {
        when (index) {
            0 -> {
                try {
                    currentEffectFilter = null
                    AppSettings.effectIndex = -1
                    adapter!!.notifyDataSetChanged()
                    applyFilters()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            1 -> {
                pickImageFromGallery()
            }
            else -> {
                // The effect is loaded when the ad closes and, as with the other ad gates here, when
                // no ad can be shown.
                val applyEffect: () -> Unit = {
                    try {
                        // effectIndex is set and the list refreshed before the bitmap loads, so
                        // the highlighted item changes before the overlay does.
                        AppSettings.effectIndex = index
                        adapter!!.notifyDataSetChanged()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    val target = object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            val effectFilter: GPUImageTwoInputFilter = GPUImageOverlayBlendFilter()
                            effectFilter.setBitmap(resource)
                            currentEffectFilter = effectFilter
                            applyFilters()
                        }
                        override fun onLoadCleared(placeholder: Drawable?) {}
                    }
                    Glide.with(this)
                        .asBitmap()
                        .load(AppSettings.getEffectItems()[index].getAssetPath())
                        .centerCrop()
                        .into(target)
                }
                InterstitialAdHelper.getInstance()!!.showInterstitialAd(this, false, null, applyEffect, {}, applyEffect)
            }
        }
    }
    /**
     * Looks up the item at index. An index out of range, or any error in the lookup, returns
     * without doing anything. A locked item asks the user to watch a rewarded ad. An unlocked item
     * records filterIndex, refreshes the list and loads the filter at once.
     */
    override fun onFilterSelected(index: Int, adapter: ImageFilterAdapter?) {
        val filterItem: FilterItem
        val isLocked: Boolean
        try {
            filterItem = AppSettings.getEffectItems(this)[index]
            isLocked = filterItem.isLocked()
        } catch (e: Exception) {
            return
        }
        if (isLocked) {
            try {
                val builder = AlertDialog.Builder(this, R.style.AlertDialog)
                builder.setTitle(getString(R.string.unlock_effect))
                builder.setMessage(getString(R.string.watch_effect))
                builder.setCancelable(false)
                // The dialog cannot be cancelled by tapping outside it. Unlock dismisses it before
                // showing the rewarded ad, and Cancel only dismisses it.
                builder.setPositiveButton(getString(R.string.unlock)) { di, which ->
                    di.dismiss()
                    val rewardedAdHelper = RewardedAdHelper.getInstance()
                    // The second callback applies the filter, the third shows an error toast and
                    // the fourth records the selection and unlocks the item in the list the lock
                    // check above reads.
                    rewardedAdHelper!!.showRewardedAd(this, {}, {
                        loadAcvFilter(index)
                    }, {
                        Toast.makeText(this, resources.getString(R.string.something_wrong), Toast.LENGTH_SHORT).show()
                    }, {
                        try {
                            AppSettings.filterIndex = index
                            isEffectDialogPending = false
                            AppSettings.getEffectItems()[index].setLocked(false)
                            adapter!!.notifyDataSetChanged()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    })
                }
                builder.setNegativeButton(getString(R.string.cancel)) { di, which ->
                    di.dismiss()
                }
                builder.create().show()
                // For a locked item the filter is applied later, from the rewarded ad callbacks,
                // not here.
                return
            } catch (e2: Exception) {
                e2.printStackTrace()
            }
        } else {
            try {
                AppSettings.filterIndex = index
                adapter!!.notifyDataSetChanged()
                loadAcvFilter(index)
                return
            } catch (e3: Exception) {
                e3.printStackTrace()
            }
        }
    }
    /**
     * Stores the value in brightnessValue, which becomes brightness value*0.01. brightnessFilter
     * receives value/100, so 50 gives 0.5.
     */
    override fun onBrightnessChanged(value: Float) {
        brightnessValue = value
        brightnessFilter.setBrightness(value / 100.0f)
        applyFilters()
    }
    /**
     * Wraps the base context in the one LocaleHelper.applyLocale returns before the activity uses
     * it, so resources read here resolve through that context.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase))
    }
    /**
     * Stores the value in saturationValue, which becomes saturation value*0.01. It also sets
     * exposureFilter to value/100-0.5, so 50 gives 0.0.
     */
    override fun onExposureChanged(value: Float) {
        saturationValue = value
        exposureFilter.setExposure(value / 100.0f - 0.5f)
        applyFilters()
    }
    /**
     * Types 0..3 each create a new filter, so only one of the gaussian, box, zoom or bilateral
     * blurs the panel names is active at a time. Other types keep the current adjustment.
     */
    override fun onBlurParamChanged(type: Int, value: Float) {
        try {
            currentAdjustFilter = when (type) {
                // Gaussian, box and zoom take a blur size, while bilateral takes a distance
                // normalization factor. The same slider value therefore drives a different
                // parameter for each type.
                0 -> GPUImageGaussianBlurFilter().apply { setBlurSize(value) }
                1 -> GPUImageBoxBlurFilter().apply { setBlurSize(value) }
                2 -> GPUImageZoomBlurFilter().apply { setBlurSize(value) }
                3 -> GPUImageBilateralBlurFilter().apply { setDistanceNormalizationFactor(value) }
                else -> currentAdjustFilter
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The chain is rebuilt even when the type matches no case or creating the filter threw.
        applyFilters()
    }
    /**
     * Replaces the default back handling, so back does not close the screen by itself. Discard
     * closes it through the interstitial callbacks, and Continue only closes the dialog.
     */
    override fun onBackPressed() {
        val dialogBuilder = AlertDialog.Builder(this, R.style.AlertDialog)
        dialogBuilder.setMessage(this.resources.getString(R.string.save_without_exit))
        dialogBuilder.setCancelable(false)
        dialogBuilder.setPositiveButton(
            this.resources.getString(R.string.discard)
        ) { dialogInterface, i ->
            onDiscardConfirmed(dialogInterface, i)
        }

        dialogBuilder.setNegativeButton(
            this.resources.getString(R.string.continues)
        ) { dialogInterface, i ->
            onContinueEditing(dialogInterface, i)
        }
        dialogBuilder.create().show()
    }
    private fun onDiscardConfirmed(dialogInterface: DialogInterface, which: Int) {
        dialogInterface.dismiss()
        // The first and third callbacks both finish the activity, as in the other ad gates here.
        InterstitialAdHelper.getInstance()!!.showInterstitialAd(this, false, null, { finish() }, {}, { finish() })
    }
    private fun onContinueEditing(dialogInterface: DialogInterface, which: Int) {
        dialogInterface.dismiss()
    }
    /**
     * Public and keyed on the clicked view's id. Only R.id.fl_erase does anything, and it opens
     * the erase dialog.
     */
    fun onClickStickerHomeTab(view: View) {
        when(view.id) {
            R.id.fl_erase -> {
                showEraseDialog()
            }
        }
    }
    // The erase dialog needs its host to listen; this screen draws no text layer, so there is
    // nothing to clear.
    override fun onEraseChoicesSelected(selected: ArrayList<*>) {
    }
    /**
     * The night mode and theme are set before super.onCreate and setContentView, so the inflated
     * views use them. If the theme check fails, the error is printed and the earlier theme stays.
     * The binding must exist before loadAd, which adds the banner to its container, and before
     * initialize. AppSettings.resetState runs last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        try
        {
            if (ThemeHelper.isDarkMode(this)) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                this.setTheme(R.style.AppThemeDark)
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                this.setTheme(R.style.AppTheme)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onCreate(savedInstanceState)
        binding = PhotoEditorBinding.inflate(LayoutInflater.from(this))
        setContentView(binding!!.root)
        loadAd()
        setupClickListeners()
        initialize()
        AppSettings.resetState()
    }
    /**
     * Stores the value in sharpnessValue, which becomes sharpness value*0.01. sharpnessFilter receives
     * value*4/100-2, so 50 gives 0.0 and 100 gives 2.0.
     */
    override fun onSharpnessChanged(value: Float) {
        sharpnessValue = value
        sharpnessFilter.setSharpness(value * 4.0f / 100.0f - 2.0f)
        applyFilters()
    }
    // 1: only the visible fragment is resumed
    class FilterPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!, 1) {
        /**
         * fragments and titles are parallel lists kept aligned only by addFragment, so the title
         * at position n belongs to page n. The fragments are held here and returned by getItem as
         * they are, not created on demand.
         */
        private val fragments: MutableList<Fragment> = ArrayList()
        private val titles: MutableList<String> = ArrayList()
        override fun getCount(): Int = fragments.size
        override fun getPageTitle(position: Int): CharSequence = titles[position]
        override fun getItem(position: Int): Fragment = fragments[position]
        fun addFragment(fragment: Fragment, title: String) {
            fragments.add(fragment)
            titles.add(title)
        }
    }
}
