/*
 * Loads the image at AppSettings.imageUri into a cropping view, lets the user flip, rotate and
 * pick an aspect ratio, and stores the cropped bitmap back into AppSettings for the caller.
 * onCreate applies the theme, checks storage permission, inflates the binding, loads a banner ad
 * and then calls setupListeners, which in turn calls initImage. The click handlers in the
 * companion object receive the activity and act on its binding. Ratio handlers first re-enable
 * every ratio label through setButtonsEnabled and then disable the chosen one, so the disabled
 * label marks the active ratio. Saving runs cropImage, which writes the result and then shows an
 * interstitial whose callbacks close the screen with RESULT_OK.
 */
package com.garranor.curvetext.Activity

import android.content.ContentResolver
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.lifecycleScope
import com.aemerse.cropper.CropImageView
import com.garranor.curvetext.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.firebase.analytics.FirebaseAnalytics
import ads.InterstitialAdHelper
import app.databinding.CropBinding
import settings.AppSettings
import dialogs.LoadingDialog
import app.locale.LocaleHelper
import helpers.ThemeHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class Activity_Crop : AppCompatActivity() {
    /**
     * Assigned in onCreate; every handler dereferences it with !!, so no handler may run before
     * inflation.
     */
    var binding: CropBinding? = null
        private set
    private var contentResolver: ContentResolver? = null
    /**
     * Filled from the "isFromEdit" intent extra in initImage, defaulting to false, so the later !!
     * reads see a non-null value once initImage has run.
     */
    var isFromEdit: Boolean? = false
        private set

    /**
     * Wraps the base context with the saved locale so resources resolve in that language from the
     * first inflation.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase))
    }

    /**
     * Re-applies the locale only when one is saved; any exception is swallowed so a locale problem
     * cannot stop the screen from resuming.
     */
    override fun onResume() {
        try {
            val localeHelper = LocaleHelper
            val savedLocale = localeHelper.getSavedLanguage(this)
            savedLocale?.let {
                localeHelper.applyLocale(this)
            }
        } catch (e: Exception) {
            e.message
        }
        super.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            // The theme and night mode must be set before super.onCreate so the inflated views use
            // them.
            if (ThemeHelper.isDarkMode(this)) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                setTheme(R.style.AppThemeDark)
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                setTheme(R.style.AppTheme)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        super.onCreate(savedInstanceState)
        // finish() only schedules closing, so the rest of onCreate still runs and the binding is
        // inflated either way.
        if (!AppSettings.hasStoragePermission(this)) {
            Toast.makeText(
                this,
                resources.getString(R.string.allow_permission),
                Toast.LENGTH_SHORT
            ).show()
            finish()
        }
        // Must come before loadBannerAd, since that method and the adSize getter read
        // binding.adMobView.
        binding = CropBinding.inflate(LayoutInflater.from(this))
        setContentView(binding!!.getRoot())
        loadBannerAd()
        setupListeners()
    }
    /**
     * Closes without calling setResult, so the caller receives the default cancelled result,
     * unlike the save path.
     */
    override fun onBackPressed() {
       finish()
    }

    /**
     * Each lambda passes this activity to a companion handler, because those handlers are static
     * and reach views only through the activity argument.
     */
    fun setupListeners() {
        binding!!.btnFlipLandscape.setOnClickListener { view -> onFlipHorizontalClick(this, view) }
        binding!!.btnFlipPortrait.setOnClickListener { view -> onFlipVerticalClick(this, view) }
        binding!!.btnRotateRight.setOnClickListener { view -> onRotateRightClick(this, view) }
        binding!!.btnRotateLeft.setOnClickListener { view -> onRotateLeftClick(this, view) }
        binding!!.imgDone.setOnClickListener { view -> onSaveClick(this, view) }
        binding!!.icBack.setOnClickListener { view -> onCancelClick(this, view) }
        binding!!.tvCrop1x1.setOnClickListener { view -> onRatio1x1Click(this, view) }
        binding!!.tvCrop3x4.setOnClickListener { view -> onRatio3x4Click(this, view) }
        binding!!.tvCrop4x3.setOnClickListener { view -> onRatio4x3Click(this, view) }
        binding!!.tvCrop16x9.setOnClickListener { view -> onRatio16x9Click(this, view) }
        binding!!.tvCrop9x16.setOnClickListener { view -> onRatio9x16Click(this, view) }
        binding!!.tvCropFree.setOnClickListener { view -> onRatioFreeClick(this, view) }

        val cropFreeTextEnable = binding!!.tvCropFree
        // The free label starts disabled to match the clearAspectRatio call below, keeping the
        // disabled label in step with the active ratio.
        cropFreeTextEnable.setEnabled(false)

        contentResolver = getContentResolver()
        binding!!.cropImageView.clearAspectRatio()
        initImage()
    }
    /**
     * When coming from edit, the frame is locked to AppSettings.cropWidth by cropHeight (both must
     * be non-null) and linearLayout3 is hidden. Otherwise both layouts are shown and the frame
     * stays free. Load errors are only printed.
     */
    private fun initImage() {
        isFromEdit = getIntent().getBooleanExtra("isFromEdit", false)


        try {


            binding!!.cropImageView.setImageUriAsync(AppSettings.imageUri)
            binding!!.cropImageView.setGuidelines(CropImageView.Guidelines.ON)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (isFromEdit!!) {
            binding!!.cropImageView.setAspectRatio(
                AppSettings.cropWidth!!,
                AppSettings.cropHeight!!
            )
            binding!!.linearLayout2.setVisibility(View.VISIBLE)
            binding!!.linearLayout3.setVisibility(View.GONE)
        } else {
            binding!!.linearLayout2.setVisibility(View.VISIBLE)
            binding!!.linearLayout3.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Shows a non-cancellable dialog, then does the crop on the main thread. The 200 ms delay
     * suspends first, so the dialog gets a chance to draw before getCroppedImage occupies the
     * thread.
     */
    private fun cropImage() {
        val loadingDialog = LoadingDialog(
            this,
            this.getResources().getString(R.string.please_wait)
        )
        loadingDialog.setCancelable(false)
        loadingDialog.show()
        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                delay(200)
                // Edit flows write croppedImageEdit and the other flow writes croppedImage, so
                // each caller reads its own slot.
                if (isFromEdit!!) {
                    AppSettings.croppedImageEdit = binding!!.cropImageView.getCroppedImage()
                } else {
                    AppSettings.croppedImage = binding!!.cropImageView.getCroppedImage()
                }
            }
            // The dialog is dismissed before the interstitial is requested, so the loading dialog
            // is not left open while that call runs.
            withContext(Dispatchers.Main) {
                loadingDialog.dismiss()
                showInterstitialAd()
            }

        }
    }
    /**
     * Passes isFromEdit and false to the helper. The first and third callbacks both set RESULT_OK
     * and finish, and the second does nothing, so the screen closes only when the helper invokes
     * one of the two closing callbacks.
     */
    private fun showInterstitialAd() {
        InterstitialAdHelper.getInstance()!!.showInterstitialAd(
            this,
            isFromEdit!!, false,
            {
                setResult(RESULT_OK)
                finish()
            }, { }, {
                setResult(RESULT_OK)
                finish()
            }
        )
    }

    /**
     * Runs only when the configured banner id is not "aa" and the device is online. The view is
     * added to the container before loading, and only the failed, loaded and clicked events are
     * logged; the other overrides just call super.
     */
    private fun loadBannerAd() {

        if (AppSettings.bannerAdId != "aa" && AppSettings.isOnline(this)) {
            val bannerAdView = AdView(this)
            bannerAdView.setAdSize(adSize)
            bannerAdView.setAdUnitId(AppSettings.bannerAdId)
            binding?.adMobView?.addView(bannerAdView)
            val adRequest = AdRequest.Builder().build()
            bannerAdView.loadAd(adRequest)

            bannerAdView.setAdListener(object : AdListener() {
                override fun onAdClosed() {
                    super.onAdClosed()
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                    logEvent("onAdFailedToLoad")

                }

                override fun onAdImpression() {
                    super.onAdImpression()
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    logEvent("onAdLoaded")
                }

                override fun onAdOpened() {
                    super.onAdOpened()
                }

                override fun onAdClicked() {
                    super.onAdClicked()
                    logEvent("onAdClicked")
                }
            })
        }
    }

    /**
     * Converts the container width from pixels to dp for the adaptive banner. For example, a width
     * of 1080 px at density 2.75 gives (1080 / 2.75).toInt() = 392 dp.
     */
    private val adSize: AdSize
        get() {
            val display = this.getWindowManager().getDefaultDisplay()
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)

            val density = outMetrics.density

            var adWidthPixels = binding?.adMobView?.getWidth()?.toFloat()

            // Container not laid out yet: fall back to the screen width
            if (adWidthPixels == 0f) {
                adWidthPixels = outMetrics.widthPixels.toFloat()
            }

            val adWidth = adWidthPixels?.let { (it / density).toInt() }
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth!!)
        }
    /**
     * Logs one "curvetext_event" whose "GoogleBannerAds" value is "CropImage " followed by the
     * event name. Any exception is printed rather than thrown.
     */
    private fun logEvent(event: String) {
        try {
            val bundle = Bundle()
            bundle.putString(
                "GoogleBannerAds",
                "CropImage $event"
            )

            FirebaseAnalytics.getInstance(this).logEvent(
                "curvetext_event",
                bundle
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
    /**
     * The handlers take the activity explicitly and reach its views through the binding, which
     * must already be inflated.
     */
    companion object {
        // Companion object to hold static methods
        @JvmStatic
        private fun onFlipHorizontalClick(activity: Activity_Crop, view: View?) {
            activity.binding!!.cropImageView.flipImageHorizontally()
        }

        @JvmStatic
        private fun onRatio16x9Click(activity: Activity_Crop, view: View?) {
            activity.setButtonsEnabled()
            activity.binding!!.tvCrop16x9.isEnabled = false
            activity.binding!!.cropImageView.setAspectRatio(16, 9)
        }


        @JvmStatic
        private fun onRatio9x16Click(activity: Activity_Crop, view: View?) {
            activity.setButtonsEnabled()
            activity.binding!!.tvCrop9x16.isEnabled = false
            activity.binding!!.cropImageView.setAspectRatio(9, 16)
        }

        @JvmStatic
        private fun onRatioFreeClick(activity: Activity_Crop, view: View?) {
            activity.setButtonsEnabled()
            activity.binding!!.tvCropFree.isEnabled = false
            activity.binding!!.cropImageView.clearAspectRatio()
        }

        @JvmStatic
        private fun onFlipVerticalClick(activity: Activity_Crop, view: View?) {
            activity.binding!!.cropImageView.flipImageVertically()
        }

        @JvmStatic
        private fun onRotateRightClick(activity: Activity_Crop, view: View?) {
            activity.binding!!.cropImageView.rotateImage(90)
        }

        @JvmStatic
        private fun onRotateLeftClick(activity: Activity_Crop, view: View?) {
            // Rotating by 270 degrees in the same direction as the 90-degree right turn ends at
            // the same orientation as a 90-degree turn the other way.
            activity.binding!!.cropImageView.rotateImage(270)
        }

        /**
         * cropImage returns as soon as its coroutine is launched, so the two lines below run
         * before the crop is done.
         */
        @JvmStatic
        private fun onSaveClick(activity: Activity_Crop, view: View?) {
            activity.cropImage()
            activity.binding!!.cropImageView.setClickable(true)
            activity.binding!!.cropImageView.setFocusableInTouchMode(true)
        }

        @JvmStatic
        private fun onCancelClick(activity: Activity_Crop, view: View?) {
            activity.finish()
        }

        @JvmStatic
        private fun onRatio1x1Click(activity: Activity_Crop, view: View?) {
            activity.setButtonsEnabled()
            activity.binding!!.tvCrop1x1.isEnabled = false
            activity.binding!!.cropImageView.setAspectRatio(1, 1)
        }

        @JvmStatic
        private fun onRatio3x4Click(activity: Activity_Crop, view: View?) {
            activity.setButtonsEnabled()
            activity.binding!!.tvCrop3x4.isEnabled = false
            activity.binding!!.cropImageView.setAspectRatio(3, 4)
        }

        @JvmStatic
        private fun onRatio4x3Click(activity: Activity_Crop, view: View?) {
            activity.setButtonsEnabled()
            activity.binding!!.tvCrop4x3.isEnabled = false
            activity.binding!!.cropImageView.setAspectRatio(4, 3)
        }
    }

    /**
     * Re-enables all six ratio labels; each ratio handler then disables only its own label, so at
     * most one label is disabled at a time.
     */
    private fun setButtonsEnabled() {
        val cropFreeTextEnable = binding!!.tvCropFree
        cropFreeTextEnable.setEnabled(true)
        val crop1x1TextEnable = binding!!.tvCrop1x1
        crop1x1TextEnable.setEnabled(true)
        val crop3x4TextEnable = binding!!.tvCrop3x4
        crop3x4TextEnable.setEnabled(true)
        val crop4x3TextEnable = binding!!.tvCrop4x3
        crop4x3TextEnable.setEnabled(true)
        val crop16x9TextEnable = binding!!.tvCrop16x9
        crop16x9TextEnable.setEnabled(true)
        val crop9x16TextEnable = binding!!.tvCrop9x16
        crop9x16TextEnable.setEnabled(true)
    }
}
