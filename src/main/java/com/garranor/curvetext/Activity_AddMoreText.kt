/*
 * Lets the user write or pick a short text, stores it in the shared AppSettings.currentText and
 * closes with result code 3030 for the caller. onCreate applies the theme, stops early if storage
 * permission is missing, then inflates the layout, starts a banner ad and builds six category tabs
 * of DynamicFragment in a ViewPager. The fragments report a chosen text through the
 * QuotesFragmentListener callback onClick, which fills the edit box. The next button checks the
 * edit box, saves the trimmed text and finishes only after the interstitial helper calls one of
 * its completion lambdas. Banner load, failure and click events are logged to Firebase Analytics.
 */
package com.garranor.curvetext

import ads.InterstitialAdHelper
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.garranor.curvetext.Fragment.DynamicFragment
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
import app.databinding.QoutesBinding
import app.locale.LocaleHelper
import helpers.ThemeHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements DynamicFragment.QuotesFragmentListener so the pages in the pager can hand a selected
 * string back to this screen.
 */
class Activity_AddMoreText : AppCompatActivity(),
    DynamicFragment.QuotesFragmentListener {
    /**
     * Null until onCreate inflates the layout, and it stays null when the permission check
     * finishes the activity early; every later !! relies on onCreate having passed that check.
     */
    private var binding: QoutesBinding? = null

    /**
     * Wraps the base context before any resource is read, so getString calls and the inflated
     * layout use the saved language rather than the system one.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase))
    }

    /**
     * Finishes without calling setResult, so the caller sees RESULT_CANCELED instead of 3030 when
     * the user backs out.
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * Writes the shared setting first and then shows it in the edit box; saveText later overwrites
     * the setting from whatever the box holds.
     */
    override fun onClick(string: String) {
        AppSettings.currentText = string
        binding!!.edtBase.setText(AppSettings.currentText)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme and night mode must be set before super.onCreate so the views inflated
        // afterwards pick them up; a failure here is only printed and the default theme stays.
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

        super.onCreate(savedInstanceState)
        // Without permission the activity shows a toast and returns before inflating, so no
        // banner, tabs or click handlers are set up.
        if (!AppSettings.hasStoragePermission(this@Activity_AddMoreText)) {
            Toast.makeText(
                this@Activity_AddMoreText,
                resources.getString(R.string.allow_permission),
                Toast.LENGTH_SHORT
            ).show()
            finish()
            return
        }

        binding = QoutesBinding.inflate(LayoutInflater.from(this))
        setContentView(binding!!.root)

        // Runs before the layout pass, so computeAdSize normally sees a zero container width and
        // falls back to the screen width.
        loadBannerAd()
        setData()

        binding!!.icBack.setOnClickListener { v ->
            handleBackClick(
                v
            )
        }

        // The next button leads to the validation in handleSaveClick and then to saveText.
        binding!!.imgNext.setOnClickListener { v ->
            handleSaveClick(
                v
            )
        }
    }

    private fun loadBannerAd() {
        // Skips the banner entirely when the configured unit id equals "aa" or the device is
        // offline, leaving adMobView empty.
        if (AppSettings.bannerAdId == "aa" || !AppSettings.isOnline(this@Activity_AddMoreText))
            return
        val adView: AdView = AdView(this@Activity_AddMoreText)
        adView.setAdSize(computeAdSize())
        adView.setAdUnitId(AppSettings.bannerAdId)
        binding?.adMobView?.addView(adView)
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
        // Only load failures, successful loads and clicks are logged; the other overrides just
        // forward to the base class.
        adView.setAdListener(object : AdListener() {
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

    /**
     * The view argument is unused; routing through onBackPressed makes the toolbar back icon
     * behave exactly like the system back key.
     */
    private fun handleBackClick(v: View?) {
        this@Activity_AddMoreText.onBackPressed()
    }

    private fun handleSaveClick(v: View?) {
        // trim() removes all whitespace at both ends, so input such as three spaces counts as
        // empty and only shows the toast.
        if (binding!!.edtBase.text.toString().trim() == "") {
            Toast.makeText(
                this@Activity_AddMoreText,
                this@Activity_AddMoreText.resources.getString(R.string.please_write_something),
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        saveText()
    }

    private fun saveText() {
        // This trim removes leading and trailing characters with code up to 32 (space, tab,
        // newline and other control characters); for example "  Hello \n" is stored as "Hello".
        AppSettings.currentText = binding!!.edtBase.text.toString().trim { it <= ' ' }
        // Checks the untrimmed box text; when reached from handleSaveClick the text is already
        // known to be non-blank, so the else branch runs.
        if (binding!!.edtBase.text.toString().length == 0) {
            showEmptyToast()
        } else {
            // The first and third lambdas both set result 3030 and finish, so the caller is
            // notified the same way on either of those paths; the second lambda does nothing.
            InterstitialAdHelper.getInstance()?.showInterstitialAd(this@Activity_AddMoreText, true,
                true,
                {
                    this.setResult(3030)
                    this@Activity_AddMoreText.finish()
                },
                {},
                {
                    this.setResult(3030)
                    this@Activity_AddMoreText.finish()
                })
        }
    }

    private fun showEmptyToast() {
        Toast.makeText(
            this@Activity_AddMoreText,
            this@Activity_AddMoreText.resources.getString(R.string.please_write_something),
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Converts the container width from pixels to dp for the anchored adaptive banner; for example
     * a 1080 px width at density 2.75 gives 1080 / 2.75 = 392.7, truncated to 392 dp.
     */
    private fun computeAdSize(): AdSize {
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density = outMetrics.density

        var adWidth: Float? = binding?.adMobView?.width?.toFloat() ?: null

        // Container not laid out yet: fall back to the screen width
        if (adWidth == 0f) {
            adWidth = outMetrics.widthPixels.toFloat()
        }

        var adSize: Int? = null
        if (adWidth != null) {
            adSize = (adWidth / density).toInt()
        }
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adSize!!)
    }

    private fun setData() {
        // Tied to the activity lifecycle scope, so the tab setup is cancelled if the activity is
        // destroyed first, and it runs on the main thread because it touches views.
        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                // Localised tab titles for the quote categories
                var cat_1: String? = "Attitude"
                var cat_2: String? = "Love"
                var cat_3: String? = "Inspirational"
                var cat_4: String? = "Success"
                var cat_5: String? = "Life"
                var cat_6: String? = "Failure"

                // Each branch replaces all six titles at once, keeping the same category order in
                // every language.
                when (LocaleHelper.getSavedLanguage(this@Activity_AddMoreText)) {
                    "de" -> {
                        cat_1 = "Attitüde"
                        cat_2 = "Liebe"
                        cat_3 = "Inspirierend"
                        cat_4 = "Erfolg"
                        cat_5 = "Leben"
                        cat_6 = "Versagen"
                    }

                    "hi" -> {
                        cat_1 = "रवैया"
                        cat_2 = "प्यार"
                        cat_3 = "प्रेरणादायक"
                        cat_4 = "सफलता"
                        cat_5 = "जीवन"
                        cat_6 = "विफलता"
                    }

                    "ru" -> {
                        cat_1 = "Отношение"
                        cat_2 = "Любовь"
                        cat_3 = "Вдохновляющее"
                        cat_4 = "Успех"
                        cat_5 = "Жизнь"
                        cat_6 = "Ошибка"
                    }

                    "th" -> {
                        cat_1 = "ทัศนคติ"
                        cat_2 = "ความรัก"
                        cat_3 = "แรงบันดาลใจ"
                        cat_4 = "ความสำเร็จ"
                        cat_5 = "ชีวิต"
                        cat_6 = "ความล้มเหลว"
                    }

                    "in" -> {
                        cat_1 = "Sikap"
                        cat_2 = "Cinta"
                        cat_3 = "Inspiratif"
                        cat_4 = "Berhasil"
                        cat_5 = "Hidup"
                        cat_6 = "Gagal"
                    }

                    "fr" -> {
                        cat_1 = "Attitude"
                        cat_2 = "Amour"
                        cat_3 = "Inspiration"
                        cat_4 = "Succès"
                        cat_5 = "Vie"
                        cat_6 = "Échec"
                    }

                    "es" -> {
                        cat_1 = "Actitud"
                        cat_2 = "Amor"
                        cat_3 = "Inspirador"
                        cat_4 = "Éxito"
                        cat_5 = "Vida"
                        cat_6 = "Fallo"
                    }

                    "nl" -> {
                        cat_1 = "Houding"
                        cat_2 = "Liefde"
                        cat_3 = "Inspirerend"
                        cat_4 = "Succes"
                        cat_5 = "Leven"
                        cat_6 = "Mislukt"
                    }

                    "ar" -> {
                        cat_1 = "موقف"
                        cat_2 = "حب"
                        cat_3 = "ملهمة"
                        cat_4 = "نجاح"
                        cat_5 = "الحياة"
                        cat_6 = "فشل"
                    }

                    "sv" -> {
                        cat_1 = "Attityd"
                        cat_2 = "Kärlek"
                        cat_3 = "Inspirerande"
                        cat_4 = "Framgång"
                        cat_5 = "Livet"
                        cat_6 = "Felyste"
                    }

                    "ko" -> {
                        cat_1 = "태도"
                        cat_2 = "사랑"
                        cat_3 = "영감"
                        cat_4 = "성공"
                        cat_5 = "인생"
                        cat_6 = "실패"
                    }

                    "zh" -> {
                        cat_1 = "態度"
                        cat_2 = "愛"
                        cat_3 = "勵志"
                        cat_4 = "成功"
                        cat_5 = "生活"
                        cat_6 = "失敗"
                    }

                    "gu" -> {
                        cat_1 = "વૃત્તિ"
                        cat_2 = "પ્રેમ"
                        cat_3 = "પ્રેરણાદાયી"
                        cat_4 = "સફળતા"
                        cat_5 = "જીવન"
                        cat_6 = "નિષ્ફળતા"
                    }

                    "bn" -> {
                        cat_1 = "মনোভাব"
                        cat_2 = "ভালবাসা"
                        cat_3 = "অনুপ্রেরণামূলক"
                        cat_4 = "সফল"
                        cat_5 = "জীবন"
                        cat_6 = "ব্যর্থতা"
                    }

                    "ta" -> {
                        cat_1 = "மனப்பான்மை"
                        cat_2 = "காதல்"
                        cat_3 = "உத்வேகம்"
                        cat_4 = "வெற்றி"
                        cat_5 = "வாழ்க்கை"
                        cat_6 = "தோல்வி"
                    }

                    "te" -> {
                        cat_1 = "వైఖరి"
                        cat_2 = "ప్రేమ"
                        cat_3 = "స్పూర్తిదాయకం"
                        cat_4 = "విజయం"
                        cat_5 = "జీవితం"
                        cat_6 = "వైఫల్యం"
                    }

                    "mr" -> {
                        cat_1 = "वृत्ती"
                        cat_2 = "प्रेम"
                        cat_3 = "प्रेरणादायी"
                        cat_4 = "यश"
                        cat_5 = "जीवन"
                        cat_6 = "अपयश"
                    }

                    "pt" -> {
                        cat_1 = "Atitude"
                        cat_2 = "Amor"
                        cat_3 = "inspirador"
                        cat_4 = "Sucesso"
                        cat_5 = "Vida"
                        cat_6 = "Falha"
                    }
                }

                // The unchecked casts require these ids to be a ViewPager and a SmartTabLayout in
                // the inflated layout, otherwise a ClassCastException is thrown.
                val viewPager =
                    this@Activity_AddMoreText.findViewById<View?>(R.id.frameLayout) as ViewPager
                val viewPagerTab =
                    this@Activity_AddMoreText.findViewById<View?>(R.id.tabs) as SmartTabLayout
                val tabs: FragmentPagerItems =
                    FragmentPagerItems(this@Activity_AddMoreText)
                // Index i selects title cat_(i+1), so tab order follows the title variables: 0
                // gets cat_1 through 5 getting cat_6.
                for (i in 0..5) {
                    when (i) {
                        0 -> tabs.add(
                            FragmentPagerItem.of(
                                cat_1, com.garranor.curvetext.Fragment.DynamicFragment.newInstance(i).javaClass
                            )
                        )

                        1 -> tabs.add(
                            FragmentPagerItem.of(
                                cat_2, com.garranor.curvetext.Fragment.DynamicFragment.newInstance(i).javaClass
                            )
                        )

                        2 -> tabs.add(
                            FragmentPagerItem.of(
                                cat_3, com.garranor.curvetext.Fragment.DynamicFragment.newInstance(i).javaClass
                            )
                        )

                        3 -> tabs.add(
                            FragmentPagerItem.of(
                                cat_4, com.garranor.curvetext.Fragment.DynamicFragment.newInstance(i).javaClass
                            )
                        )

                        4 -> tabs.add(
                            FragmentPagerItem.of(
                                cat_5, com.garranor.curvetext.Fragment.DynamicFragment.newInstance(i).javaClass
                            )
                        )

                        5 -> tabs.add(
                            FragmentPagerItem.of(
                                cat_6, com.garranor.curvetext.Fragment.DynamicFragment.newInstance(i).javaClass
                            )
                        )
                    }
                }
                // The adapter must be set before setViewPager, because the tab strip builds its
                // tabs from the adapter's page count and titles.
                viewPager.adapter =
                    FragmentPagerItemAdapter(supportFragmentManager, tabs)
                viewPagerTab.setViewPager(viewPager)
            }
        }

    }

    /**
     * Sends one "curvetext_event" whose "GoogleBannerAds" value is the prefixed label; for example
     * logEvent("onAdLoaded") records "AddMoreQuotes onAdLoaded".
     */
    private fun logEvent(str: String) {
        try {
            val bundle = Bundle()
            bundle.putString("GoogleBannerAds", "AddMoreQuotes " + str)
            FirebaseAnalytics.getInstance(this).logEvent(
                "curvetext_event", bundle
            )
        } catch (e: Exception) {
            // Analytics errors are only printed so that a logging failure cannot break the ad
            // listener callbacks.
            e.printStackTrace()
        }
    }
}
