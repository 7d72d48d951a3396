/*
 * Runs the launch screen: it shows a shimmer and a Lottie view, sets up AppSettings data and
 * starts loading a splash ad through SplashAdManager. After 4 s it asks the manager to show that
 * ad, passing a SplashAdCallback. When the ad is dismissed or fails, the callback calls
 * onAdFinished. Using the "firstl" flag in the "MyPref" preferences, onAdFinished sends a first
 * launch to Activity_Language and later launches to the dashboard. Back is blocked throughout, and
 * pending delayed work is cancelled in onDestroy.
 */
package com.garranor.curvetext.Activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import ads.SplashAdManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.airbnb.lottie.LottieAnimationView
import com.garranor.curvetext.R
import com.garranor.curvetext.Utils.ShimmerFrameLayout
import settings.AppSettings
import app.locale.LocaleHelper
import helpers.ThemeHelper

class Activity_Splash : AppCompatActivity() {
    /**
     * 0 until onAdFinished first runs and stores 1 under "firstl".
     */
    private var firstLaunchFlag = 0
    private lateinit var preferences: SharedPreferences
    private lateinit var shimmerLayout: ShimmerFrameLayout
    private lateinit var lottieView: LottieAnimationView
    /**
     * Bound to the main looper so the delayed ad call runs on the UI thread and can be cancelled
     * in onDestroy.
     */
    private val handler = Handler(Looper.getMainLooper())
    protected override fun onCreate(bundle: Bundle?) {
        val theme: Int
        if (ThemeHelper.isDarkMode(this)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            theme = R.style.AppThemeDark
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            theme = R.style.AppTheme
        }
        setTheme(theme)
        super.onCreate(bundle)
        val sharedPreferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE)
        this.preferences = sharedPreferences
        this.firstLaunchFlag = sharedPreferences.getInt("firstl", 0)
        LocaleHelper.applyLocale(this)
        setContentView(R.layout.activity_splash)
        val adsManager = SplashAdManager.getInstance()
        // Loading starts here so the ad has the 4 s splash delay to arrive before showSplashAd
        // asks for it.
        adsManager?.loadAd(this)
        shimmerLayout = findViewById(R.id.layout_shimmer)
        lottieView = findViewById(R.id.lottieAnimationView)
        shimmerLayout.setDuration(1500)
        shimmerLayout.startShimmer()
        AppSettings.initAppData(this)
        AppSettings.loadSavedData(this)
        AppSettings.prepareResources(this)
        AppSettings.setupDefaults(this)
        // Append 500 rows of three random values to the shared table
        for (i in 1..500) {
            AppSettings.colorValues = AppSettings.colorValues + intArrayOf(
                AppSettings.randomComponent(),
                AppSettings.randomComponent(),
                AppSettings.randomComponent()
            )
        }
        // 4000 ms after onCreate the ad is requested; every later navigation depends on this
        // callback.
        handler.postDelayed({ showSplashAd(this@Activity_Splash) }, 4000)
    }

    fun onAdFinished() {
        if (firstLaunchFlag == 0) {
            val editor = this.preferences.edit()
            editor.putInt("firstl", 1)
            // apply writes asynchronously, so the flag is saved without blocking the navigation
            // below.
            editor.apply()
          val intent = Intent(this, Activity_Language::class.java)
            // The "act" extra carries "main" to the language screen.
            intent.putExtra("act", "main")
            startActivity(intent)
        } else {
            openDashboard()
        }
    }

    private fun openDashboard() {
        startActivity(Intent(this, Activity_Dashboard::class.java))
        finish()
        lottieView.visibility = View.INVISIBLE
    }

    override fun onBackPressed() {}
    override fun onDestroy() {
        super.onDestroy()
        // Drops the pending showSplashAd so it never runs against a destroyed activity.
        handler.removeCallbacksAndMessages(null)
        // The check covers a destroy that happens before onCreate assigned the shimmer view.
        if (::shimmerLayout.isInitialized) {
            shimmerLayout.stopShimmer()
        }
    }

    protected override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase))
    }

    override fun onKeyDown(keyCode: Int, keyEvent: KeyEvent): Boolean {
        // Consumes the Back key so it cannot leave the splash; other keys go to the default
        // handling.
        return if (keyCode == KeyEvent.KEYCODE_BACK) true else super.onKeyDown(keyCode, keyEvent)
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

    companion object {
        private fun showSplashAd(splash: Activity_Splash) {
            val adsManager = SplashAdManager.getInstance()
            // SplashAdCallback is a plain Kotlin function type, so it can be passed directly as
            // the listener.
            val adListener: (SplashAdManager.AdEvent) -> kotlin.Unit = SplashAdCallback(splash)
            adsManager?.showAd(splash, adListener)
        }
    }
}
