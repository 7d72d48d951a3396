/*
 * Shows the image files in the external Pictures/Curve Text on Photos folder as a grid sorted with
 * FileComparator, and opens Activity_Preview for a tapped one. onCreate applies the theme,
 * inflates the binding, loads an adaptive banner and calls bindView. bindView lists the folder on
 * the IO dispatcher, then on the main thread shows either the grid or the empty message. The
 * sorted files array is shared state: the grid adapter and onItemClicked both index it by the same
 * position. A result code of 4646 from any started activity runs bindView again, so the folder is
 * listed anew.
 */
package com.garranor.curvetext.Activity

import ads.InterstitialAdHelper
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.lifecycleScope
import app.adapters.CreationAdapter
import app.databinding.MyCreationBinding
import com.garranor.curvetext.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.firebase.analytics.FirebaseAnalytics
import comparator.FileComparator
import app.locale.LocaleHelper
import helpers.ThemeHelper
import java.io.File
import java.util.Arrays
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import settings.AppSettings

class Activity_Creation : AppCompatActivity() {

    var binding: MyCreationBinding? = null
    /**
     * Sorted listing of the folder. It is null until the first listing finishes, and also when the
     * folder does not exist. Grid positions are indexes into this array.
     */
    private var files: Array<File>? = null
    private var selectedPosition : Int = 0

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any request code is accepted; only the result code is checked before the folder is
        // listed again.
        if (resultCode == 4646) bindView()
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // The theme is set before super.onCreate so the inflated views pick up the dark or light
        // style. A failure is only printed, and the default theme is kept.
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

        // finish() does not return from onCreate, so the rest of this method still runs before the
        // activity closes.
        if (!AppSettings.hasStoragePermission(this)) {
            Toast.makeText(
                this, resources.getString(R.string.allow_permission), Toast.LENGTH_SHORT
            ).show();finish()
        }
        super.onCreate(savedInstanceState)
        binding = MyCreationBinding.inflate(LayoutInflater.from(this))
        setContentView(binding!!.root)
        loadBannerAd()
        AppSettings.prepareResources(this)
        bindView()
    }

    private fun loadBannerAd() {

        // The banner is built only when the ad unit id is not "aa" and the device is online;
        // otherwise the ad container stays empty.
        if (AppSettings.bannerAdId != ("aa") && AppSettings.isOnline(this)) {

            val adView = AdView(this)
            adView.setAdSize(getAdSize())

            adView.setAdUnitId(AppSettings.bannerAdId)
            binding?.adMobView?.addView(adView)
            val adRequest = AdRequest.Builder().build()
            adView.loadAd(adRequest)

            // Only load failures, successful loads and clicks are sent to analytics; the other
            // callbacks just call the base implementation.
            adView.setAdListener(object : AdListener() {
                override fun onAdClosed() {
                    super.onAdClosed()
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    super.onAdFailedToLoad(adError)
                    logAdEvent("onAdFailedToLoad")
                }

                override fun onAdImpression() {
                    super.onAdImpression()
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    logAdEvent("onAdLoaded")
                }

                override fun onAdOpened() {
                    super.onAdOpened()
                }

                override fun onAdClicked() {
                    super.onAdClicked()
                    logAdEvent("onAdClicked")
                }
            })
        }
    }

    private fun bindView() {

        // The loading view stays visible until the main-thread block below hides it, which it does
        // on both the empty and the filled branch.
        binding!!.loadingView.visibility = View.VISIBLE

        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                files=File(
                    Environment.getExternalStorageDirectory().path +
                            "/Pictures/Curve Text on Photos/").listFiles()}

            withContext(Dispatchers.Main) {
                // listFiles() returns null when the folder does not exist yet
                if (files.isNullOrEmpty()) {
                    binding!!.NoImageFound.visibility= View.VISIBLE
                    binding!!.gridList.visibility = View.GONE
                }
                else {
                    binding!!.NoImageFound.visibility= View.GONE
                    binding!!.gridList.visibility = View.VISIBLE
                    // Sorting happens before the adapter is built, so the position given to
                    // onItemClicked matches the adapter's order.
                    Arrays.sort(files, FileComparator.INSTANCE)
                    binding!!.gridList.adapter = CreationAdapter(this@Activity_Creation, files!!)
                }
                binding!!.loadingView.visibility = View.GONE
            }
        }

        // bindView can run again after a result; these setters replace the earlier listeners
        // rather than adding more.
        binding!!.gridList.setOnItemClickListener {  adapterView, view,
                                                     position, id ->
            onItemClicked(adapterView, view, position, id) }

        binding!!.icBack.setOnClickListener { onBackClicked(it) }
        binding!!.icShare.setOnClickListener { onShareAppClicked(it) }
    }

    private fun onItemClicked(adapterView: AdapterView<*>, view: View,
                              position: Int, id: Long) {
        // The preview opens after the interstitial is dismissed, or at once if the ad fails;
        // onAdShowed does nothing, so navigation waits for dismissal. Both paths pass the file's
        // absolute path as a string under "imageView", together with the position, and use request
        // code 4545.
        InterstitialAdHelper.getInstance()!!.showInterstitialAd(
            this, isloadingAdDialogEnabled = true, onDismiss = {

                selectedPosition = position
                val share = Intent(this, Activity_Preview::class.java)
                share.putExtra("imageView", Uri.parse(files!![position].absolutePath).toString())
                share.putExtra("position", position)
                startActivityForResult(share, 4545)

            }, onAdShowed = {

            }, onAdFailed = {
                selectedPosition = position
                val share = Intent(this, Activity_Preview::class.java)
                share.putExtra("imageView", Uri.parse(files!![position].absolutePath).toString())
                share.putExtra("position", position)
                startActivityForResult(share, 4545)
            })
    }

    private fun onBackClicked(it: View) {onBackPressed()}

    private fun onShareAppClicked(it: View) {
        AppSettings.shareApp(this)
    }

    override fun onResume() {
        // The saved language is reapplied on each resume. Any exception is swallowed, and
        // super.onResume still runs.
        try{if (LocaleHelper.getSavedLanguage(this) != null) LocaleHelper.applyLocale(this)}
        catch(e: Exception){e.message}
        super.onResume()
    }

    private fun getAdSize(): AdSize {
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = outMetrics.density

        // The container width is 0 before layout, so the screen width is used instead. Dividing by
        // density gives dp: for example, 1080 px at density 2.75 gives 392 dp for the adaptive
        // banner.
        var adWidthPixels = binding?.adMobView?.width?.toFloat()

        if (adWidthPixels == 0f) {adWidthPixels = outMetrics.widthPixels.toFloat()}

        val adWidth = if (adWidthPixels != null) (adWidthPixels / density).toInt() else null
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth!!)
    }

    private fun logAdEvent(error : String) {
        try {

            val bundle = Bundle()
            // Every event goes under the single name curvetext_event, with the screen and callback
            // names packed into the GoogleBannerAds value, e.g. "Creation onAdLoaded".
            bundle.putString("GoogleBannerAds", "Creation $error")
            FirebaseAnalytics.getInstance(this).logEvent("curvetext_event", bundle)

        } catch (e : Exception) {
            e.printStackTrace()
        }
    }
}
