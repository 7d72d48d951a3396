/*
 * Shows an image passed in as a Uri string with a Ken Burns animation, lets the user share it, go
 * back or return home, and places an adaptive AdMob banner at the bottom. onCreate sets the theme
 * and stops early without storage permission. It then inflates the binding and wires the buttons;
 * that step also loads the image and the imageUri field that sharing later reads. Last, it clears
 * leftover temp images, sometimes offers a rating dialog and loads the banner. Banner callbacks
 * and the rating offer report to Firebase Analytics under the same event name.
 */
package com.garranor.curvetext.Activity

import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.FileProvider
import com.flaviofaria.kenburnsview.KenBurnsView
import com.garranor.curvetext.R
import com.garranor.curvetext.Utils.RatingDialog
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.firebase.analytics.FirebaseAnalytics
import settings.AppSettings
import app.databinding.ShareBinding
import app.locale.LocaleHelper
import helpers.ThemeHelper
import java.io.File
import java.util.ArrayList
import java.util.Random

class Activity_Share : AppCompatActivity() {
   private var activityContext: Context? = null
   /**
    * Parsed from the "image share" extra in loadSharedImage, and stays null when the intent has no
    * extras; onShareClicked builds the share Uri from it.
    */
   private var imageUri: Uri? = null
   private var imagePath: String? = null
   private lateinit var binding: ShareBinding

    private fun createAdSize(): AdSize {
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        // Holds the display density, the pixels-per-dp factor used as the divisor below.
        val widthPixels = outMetrics.density
        var adWidthPixels = binding.adMobView?.width?.toFloat()
        // Fall back to the screen width while the container has not been laid out yet
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }
        // Converts pixels to dp for the adaptive size call: a 1080 px container at density 3.0
        // gives 360 dp.
        val adWidth = adWidthPixels?.let { (it / widthPixels).toInt() }
        return AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(this, adWidth!!)
    }

    /**
     * Nothing is added unless the unit id differs from "aa" and AppSettings.isOnline allows ads.
     */
    private fun loadBannerAd() {
      // An ad unit id of "aa" turns the banner off
      if(AppSettings.bannerAdId != "aa") {
          if (AppSettings.isOnline(this)) {
              // A new AdView is created on each call and added to adMobView before loadAd is
              // issued.
              val bannerAdView = AdView(this)
             // createAdSize reads adMobView's width, so this must run after the binding is
             // inflated.
             bannerAdView.setAdSize(this.createAdSize())
              bannerAdView.setAdUnitId(AppSettings.bannerAdId)
              binding.adMobView?.addView(bannerAdView)
              bannerAdView.loadAd(AdRequest.Builder().build())
            // Only failure, onAdLoaded() and onAdClicked() report to analytics. The other overrides
            // just call the base class.
            bannerAdView.setAdListener(object : AdListener() {
                override fun onAdClosed() {
                    super.onAdClosed()
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                 logFirebaseEvent("onAdFailedToLoad")
                }

                override fun onAdImpression() {
                    super.onAdImpression()
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    logFirebaseEvent("onAdLoaded")
                }

                override fun onAdOpened() {
                    super.onAdOpened()
                }

                override fun onAdClicked() {
                    super.onAdClicked()
                    logFirebaseEvent("onAdClicked")
                }
            })
          }
    }
  }
    private fun loadSharedImage() {
        // Uses findViewById rather than the binding, so setContentView must already have run.
        val imageView = findViewById<View>(R.id.image) as KenBurnsView
        val extras = intent.extras
        if (extras != null) {
            this.imagePath = extras.getString("image share")
            this.imageUri = Uri.parse(this.imagePath)
            imageView.setImageURI(this.imageUri)
        }
        // Set even when there are no extras, so the listener is attached whether or not an image
        // was loaded.
        imageView.setTransitionListener(ShareTransitionListener())
    }

    private fun setupClickListeners() {
        binding.icShare.setOnClickListener {
            this.onShareClicked(it)
        }
        binding.icBack.setOnClickListener {
            this.onBackClicked(it)
        }
        binding.imgHome.setOnClickListener {
            this.onHomeClicked(it)
        }
        loadSharedImage()

    }

    /**
     * Shares the image this screen shows: a content Uri as it is, a file through the provider.
     */
    private fun onShareClicked(view: View) {
        // With a null imageUri the path falls back to an empty string.
        val file = File(imageUri?.path ?: "")
        val shareUri = if (imageUri?.scheme == "content") imageUri
        else FileProvider.getUriForFile(this, "com.garranor.curvetext.provider", file)
        AppSettings.shareImage(this, shareUri!!)
    }

    private fun onBackClicked(view: View) {
        onBackPressed()
    }

    private fun onHomeClicked(view: View) {
        val intent = Intent(this, Activity_Dashboard::class.java)
        // NEW_TASK together with CLEAR_TASK clears the current task, so the dashboard starts as
        // its only activity and Back will not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }
    private fun logFirebaseEvent(string: String) {
        try {
            val bundle = Bundle()
            val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
            // Each event is stored under the key GoogleBannerAds with this screen's prefix, for
            // example "ShareImage onAdLoaded".
            bundle.putString("GoogleBannerAds", "ShareImage $string")
            firebaseAnalytics.logEvent("curvetext_event", bundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    override fun onBackPressed() {
        // The caller receives result code 2221 for both the system Back and the back icon, since
        // onBackClicked routes here.
        setResult(2221)
        finish()
    }
    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context with the saved locale so resources resolve in the chosen language
        // from the start.
        super.attachBaseContext(LocaleHelper.applyLocale(newBase))
    }
    /**
     * The theme must be set before super.onCreate so the inflated views use it.
     */
    override fun onCreate(bundle: Bundle?) {
        val theme: Int
        if (ThemeHelper.isDarkMode(this)) {
            // The night mode is set app-wide so AppCompat night resources match the theme chosen
            // here.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            theme = R.style.AppThemeDark
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            theme = R.style.AppTheme
        }
        setTheme(theme)
        super.onCreate(bundle)
        this.activityContext = this
        // finish() does not end onCreate, so it returns after it.
        if (!AppSettings.hasStoragePermission(this)) {
            Toast.makeText(this, this.resources.getString(R.string.allow_permission), Toast.LENGTH_SHORT)
                .show()
            finish()
            return
        }
        // binding is only initialised past the permission check; everything that reads it comes
        // after this line.
        binding = ShareBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        setupClickListeners()
        // Scan the leftover temp images and delete each one once its scan has finished
        var listFiles: Array<File>? = null
        try {
            // listFiles returns null when the directory is missing or unreadable.
            listFiles = File(Environment.getExternalStorageDirectory().path + "/Pictures/Temp/").listFiles()
        } catch (unused: Exception) {
        }
        try {
            // A null listing throws at !! and lands in the outer catch, so no scan happens.
            if (listFiles!!.isNotEmpty()) {
                val arrayList = ArrayList<File>()
                for (file in listFiles) {
                    if (file.exists()) {
                        // scanFile works asynchronously; its callback receives the scanned path,
                        // which is deleted only after the scan completes.
                        MediaScannerConnection.scanFile(
                            this, arrayOf(file.toString()), null
                        ) { str, _ ->
                            try {
                                // Existence is checked again because the callback runs later, when
                                // the file may already be gone.
                                if (File(str).exists()) {
                                    File(str).delete()
                                }
                            } catch (unused2: Exception) {
                            }
                        }
                    }
                    arrayList.add(file)
                }
            }
        } catch (e: Exception) {
        }
        // Offer the rating dialog on roughly one visit in four
        if (Random().nextInt(4) + 1 == 3) {
            try {
                val bundle2 = Bundle()
                val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
                // Logged before the dialog appears, so the event counts offers, not submitted
                // ratings.
                bundle2.putString("RateUs", "showRateUsDialog")
                firebaseAnalytics.logEvent("curvetext_event", bundle2)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            showRatingDialog(this)
        }
        // Runs last, after setContentView, because the banner is added into binding.adMobView.
        loadBannerAd()
    }
    private fun showRatingDialog(context: Context) {
        // The submit callback ignores its argument and only shows the thank-you toast.
        RatingDialog.Builder(context).threshold(4.0f).onFeedbackSubmit { _ ->
            showFeedbackToast(context)
        }.build().show() }

    private fun showFeedbackToast(context: Context) {
        Toast.makeText(
            context, context.resources.getString(R.string.thank_you_for_feedback), Toast.LENGTH_SHORT
        ).show()
    }

    override fun onResume() {
        try {
            // Reapplies the saved locale only when one is stored; any exception is discarded so
            // onResume still reaches super.
            if (LocaleHelper.getSavedLanguage(this) != null) {
                LocaleHelper.applyLocale(this)
            }
        } catch (e: Exception) {
            e.message
        }
        super.onResume()
    }
}
