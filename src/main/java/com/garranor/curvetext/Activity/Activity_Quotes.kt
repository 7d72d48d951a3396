/*
 * Shows a screen where the user types or picks a quote, then passes that text on to an image
 * editor. The theme, locale and layout are set up on creation, after a storage-permission check
 * that closes the screen if it fails; then a banner ad is added and six quote-category tabs of
 * DynamicFragment pages are built. Picking a quote in a fragment calls back into onClick, which
 * fills the text field. The submit button checks and trims that text, stores it in the shared
 * AppSettings, resets the editor's shared style settings, and opens the shape or edit screen once
 * an interstitial ad is dismissed or fails.
 */
package com.garranor.curvetext.Activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import app.adapters.EditToolAdapter
import app.adapters.SelectableIconAdapter
import app.databinding.QoutesBinding
import ads.InterstitialAdHelper
import com.garranor.curvetext.Fragment.DynamicFragment
import com.garranor.curvetext.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.firebase.analytics.FirebaseAnalytics
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import settings.AppSettings
import app.locale.LocaleHelper
import helpers.ThemeHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class Activity_Quotes : AppCompatActivity(),  DynamicFragment.QuotesFragmentListener {

    /**
     * Assigned only after the permission check passes; every method that reads it runs after that
     * point in onCreate or from listeners set there.
     */
    private lateinit var binding: QoutesBinding
    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context through LocaleHelper so resources for this activity resolve in
        // the language it applies.
        val context = LocaleHelper.applyLocale(newBase)
        super.attachBaseContext(context)
    }

    override fun onResume() {
        try {
            // Reapplies the locale only when a saved language exists; any exception is caught and
            // ignored.
            LocaleHelper.getSavedLanguage(this)?.let { LocaleHelper.applyLocale(this@Activity_Quotes) }
        } catch (ex: Exception) {
            ex.message
        }
        super.onResume()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            // The theme and night mode are chosen before super.onCreate so that views inflated
            // afterwards pick up the matching style.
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
        // Without storage permission the activity shows a message and finishes before inflating
        // the layout, so binding stays unset on that path.
        if (!AppSettings.hasStoragePermission(this@Activity_Quotes)) {
            Toast.makeText(this, resources.getString(R.string.allow_permission), Toast.LENGTH_SHORT).show()
            finish()
            return
        }

            binding = QoutesBinding.inflate(LayoutInflater.from(this))
            val view: View = binding.root
            setContentView(view)

            loadBannerAd()

            loadQuotesData()

            binding.icBack.setOnClickListener { handleBackClick() }
            binding.imgNext.setOnClickListener { handleSubmitClick() }


    }

    private fun loadBannerAd() {
        // The banner is built only when the configured unit id differs from this literal and the
        // device is online; otherwise the ad container stays empty.
        if (AppSettings.bannerAdId != "aa") {
            if (AppSettings.isOnline(this)) {
                val adView = AdView(this)
                adView.setAdSize(getAdSize())
                adView.setAdUnitId(AppSettings.bannerAdId)
                binding.adMobView?.addView(adView)
                val adRequest: AdRequest = AdRequest.Builder().build()
                adView.loadAd(adRequest)
                // Only click, load-failure and load events are sent to analytics; the other
                // callbacks just call super.
                adView.setAdListener(object : AdListener() {
                    override fun onAdClicked() {
                        super.onAdClicked()
                        logEvent("onAdClicked")
                    }

                    override fun onAdClosed() {
                        super.onAdClosed()
                    }

                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        super.onAdFailedToLoad(adError)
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
                })
            }
        }
    }


    /**
     * Converts the container width from pixels to dp for an anchored adaptive banner, e.g. 1080 px
     * at density 2.75 gives 392 dp after truncation.
     */
    private fun getAdSize(): AdSize {
        val display = windowManager.getDefaultDisplay()
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val widthPixels = outMetrics.widthPixels.toFloat()
        val density = outMetrics.density
        var adWidthPixels = binding.adMobView?.width?.toFloat()
        // Right after setContentView the container has not been laid out and reports 0, so the
        // full screen width is used instead.
        if (adWidthPixels == 0f)
            adWidthPixels = widthPixels
        val adWidth = (adWidthPixels!! / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    /**
     * Each event is logged as curvetext_event with a bundle whose GoogleBannerAds value is "Quotes
     * " plus the event name; failures are only printed.
     */
    private fun logEvent(event: String ) {
        try {
            val bundle = Bundle()
            bundle.putString("GoogleBannerAds", "Quotes " + event)
            var mFirebaseAnalytics: FirebaseAnalytics? = null
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
            mFirebaseAnalytics!!.logEvent("curvetext_event", bundle)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Callback from DynamicFragment when a quote is chosen: stores it as the shared text and shows
     * it in the input so it can be edited before submitting.
     */
    override fun onClick(string: String) {
        AppSettings.text = string
        binding.edtBase.setText(AppSettings.text)
    }

    override fun onBackPressed() {
        finish()
    }



    private fun handleBackClick() {
        onBackPressed()
    }

    private fun handleSubmitClick() {
        // trim() makes input of only spaces count as empty, so it shows the same message as blank
        // input.
        val base = binding.edtBase.text.toString().trim()
        if (base == "") {
            Toast.makeText(this, resources.getString(R.string.please_write_something), Toast.LENGTH_SHORT).show()
            return
        }
        proceedToEditor()
    }

    /**
     * Trims the raw field text by hand, stores the result in AppSettings.text, then shows an
     * interstitial and opens the editor chosen by AppSettings.isShapeMode.
     */
    private fun proceedToEditor() {
        val base: CharSequence = binding.edtBase.text.toString()
        var i = 0
        var left = 0
        var right = base.length - 1
        var trimmingStart = false

        // Strip leading and trailing whitespace and control characters
        while (left <= right) {
            // Scans forward from left until a visible character is found, then switches to
            // scanning backward from right.
            val char = if (trimmingStart) base[right] else base[left]
            // True for any char with code 32 or below, which covers space and the ASCII control
            // characters. For "  hi\n", left stops at 2 and right at 3, so the stored text is
            // "hi".
            val isWhitespaceOrControlChar = char.code - 32 <= 0

            if (!trimmingStart) {
                if (isWhitespaceOrControlChar) {
                    ++left
                } else {
                    trimmingStart = true
                }
            } else {
                if (isWhitespaceOrControlChar) {
                    --right
                } else break
            }
        }

        // Assign trimmed text directly to AppSettings.text
        AppSettings.text = base.subSequence(left, right + 1).toString()

        // This checks the untrimmed field text. Whitespace-only input was already rejected in
        // handleSubmitClick, where the loop would leave left at the length and store an empty
        // string.
        if (binding.edtBase.text.toString().length == 0) i = 1

        if (i != 0) {
            showEmptyTextToast()
        } else {
            resetEditorSettings()
            // onDismiss and onAdFailed both start the same activity, so the user reaches the
            // editor whether or not the ad is shown.
            val adHelper = InterstitialAdHelper.getInstance()!!
            adHelper.showInterstitialAd(
                this,
                isloadingAdDialogEnabled = true,
                onDismiss = {
                    startActivity(
                        if (AppSettings.isShapeMode) {
                            Intent(this, Activity_ShapeImage::class.java)
                        } else {
                            Intent(this, Activity_EditImage::class.java)
                        }
                    )
                },
                onAdShowed = {},
                onAdFailed = {
                    startActivity(
                        if (AppSettings.isShapeMode) {
                            Intent(this, Activity_ShapeImage::class.java)
                        } else {
                            Intent(this, Activity_EditImage::class.java)
                        }
                    )
                }
            )
        }
    }

    /**
     * Puts the shared adapter selections and AppSettings style fields back to these fixed starting
     * values, so each new text opens the editor without the previous session's choices.
     */
    private fun resetEditorSettings() {
        EditToolAdapter.setSelectedPosition(0)
        SelectableIconAdapter.selectedPosition = 0
        SelectableIconAdapter.selectedIndex = 0

        AppSettings.textStyle = 0
        AppSettings.textureIndex = -1
        AppSettings.strokeMode = 2
        AppSettings.spacing = -1
        AppSettings.shadowIndex = 0
        AppSettings.glowIndex = -1
        AppSettings.outlineIndex = -1
        AppSettings.boxIndex = 0
        AppSettings.filterIndex = -1
        AppSettings.isBold = false
        AppSettings.alignment = 1
        AppSettings.textColor = Color.BLACK
        AppSettings.fontIndex = 0
    }

    private fun showEmptyTextToast() {
        Toast.makeText(
            this,
            resources.getString(R.string.please_write_something),
            Toast.LENGTH_SHORT
        ).show()
    }

    private fun loadQuotesData() {
        // Runs on the main dispatcher because it looks up views and sets the pager adapter.
        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                val currentLanguage = LocaleHelper.getSavedLanguage(this@Activity_Quotes)

                // Tab titles: attitude, love, inspirational, success, life, failure
                val tabTitles = when (currentLanguage) {
                    "hi" -> listOf("रवैया", "प्यार", "प्रेरणादायक", "सफलता", "जीवन", "विफलता")
                    "de" -> listOf("Attitüde", "Liebe", "Inspirierend", "Erfolg", "Leben", "Versagen")
                    "fr" -> listOf("Attitude", "Amour", "Inspiration", "Succès", "Vie", "Échec")
                    "es" -> listOf("Actitud", "Amor", "Inspirador", "Éxito", "Vida", "Fallo")
                    "ru" -> listOf("Отношение", "Любовь", "Вдохновляющее", "Успех", "Жизнь", "Ошибка")
                    "th" -> listOf("ทัศนคติ", "ความรัก", "แรงบันดาลใจ", "ความสำเร็จ", "ชีวิต", "ความล้มเหลว")
                    "in" -> listOf("Sikap", "Cinta", "Inspiratif", "Berhasil", "Hidup", "Gagal")
                    "nl" -> listOf("Houding", "Liefde", "Inspirerend", "Succes", "Leven", "Mislukt")
                    "sv" -> listOf("Attityd", "Kärlek", "Inspirerande", "Framgång", "Livet", "Felyste")
                    "ko" -> listOf("태도", "사랑", "영감", "성공", "인생", "실패")
                    "zh" -> listOf("態度", "愛", "勵志", "成功", "生活", "失敗")
                    "gu" -> listOf("વૃત્તિ", "પ્રેમ", "પ્રેરણાદાયી", "સફળતા", "જીવન", "નિષ્ફળતા")
                    "bn" -> listOf("মনোভাব", "ভালবাসা", "অনুপ্রেরণামূলক", "সফল", "জীবন", "ব্যর্থতা")
                    "ta" -> listOf("மனப்பான்மை", "காதல்", "உத்வேகம்", "வெற்றி", "வாழ்க்கை", "தோல்வி")
                    "te" -> listOf("వైఖరి", "ప్రేమ", "స్పూర్తిదాయకం", "విజయం", "జీవితం", "వైఫల్యం")
                    "mr" -> listOf("वृत्ती", "प्रेम", "प्रेरणादायी", "यश", "जीवन", "अपयश")
                    "pt" -> listOf("Atitude", "Amor", "inspirador", "Sucesso", "Vida", "Falha")
                    "ar" -> listOf("موقف", "حب", "ملهمة", "نجاح", "الحياة", "فشل")
                    else -> listOf("Attitude", "Love", "Inspirational", "Success", "Life", "Failure")
                }


                // The view with id frameLayout is used as the ViewPager that holds the quote
                // pages.
                val mViewPager = findViewById<ViewPager>(R.id.frameLayout)
                val viewPagerTab = findViewById<SmartTabLayout>(R.id.tabs)

                val pages = FragmentPagerItems(this@Activity_Quotes)
                // Reads indices 0 to 5, so every language's title list must have six entries in
                // the same category order.
                for (i in 0 until 6) {
                    val tabTitle = tabTitles[i]

                    val fragment = when (i) {
                        0 -> DynamicFragment.newInstance(0)
                        1 -> DynamicFragment.newInstance(1)
                        2 -> DynamicFragment.newInstance(2)
                        3 -> DynamicFragment.newInstance(3)
                        4 -> DynamicFragment.newInstance(4)
                        else -> DynamicFragment.newInstance(5)
                    }

                    // The page is registered by the fragment's class, not by the instance built
                    // above.
                    val tabItem = FragmentPagerItem.of(tabTitle, fragment.javaClass)

                    pages.add(tabItem)
                }

                // Attaching the tab strip after the adapter is set lets it read the six titles
                // from the pager.
                mViewPager.adapter = FragmentPagerItemAdapter(supportFragmentManager, pages)
                viewPagerTab.setViewPager(mViewPager)
            }
        }
    }


}
