/*
 * Initialises Firebase, the Mobile Ads SDK and the remote ad settings when the process starts. It
 * also tries to show an app-open ad whenever the process returns to the foreground. Activity
 * lifecycle callbacks keep currentActivity pointing at the last started or resumed activity, and
 * the process-level ON_START observer uses it as the host for SplashAdManager.
 * AppSettings.openAdSkipped lets other code suppress one such ad.
 */
package com.garranor.curvetext

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import ads.SplashAdManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex
import com.firebase.client.Firebase
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.firebase.database.FirebaseDatabase
import settings.AppSettings

open class ApplicationClass : Application(), Application.ActivityLifecycleCallbacks, LifecycleObserver {

    /**
     * This is cleared when any activity is destroyed, so the foreground handler can find it null
     * and show nothing.
     */
    private var currentActivity: Activity? = null

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex is installed here, before onCreate runs any code that may live in secondary dex
        // files.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        // Persistence is enabled before the first database use, because setPersistenceEnabled
        // throws once the database has been used. Since all setup shares one try block, a failure
        // at any step skips the steps after it.
        try {
            Firebase.setAndroidContext(this)
            FirebaseDatabase.getInstance().setPersistenceEnabled(true)
            registerActivityLifecycleCallbacks(this)
            MobileAds.initialize(this) {
                onAdsInitialized(it)
            }
            ProcessLifecycleOwner.get().lifecycle.addObserver(this)
            initRemoteConfig()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {currentActivity = activity}
    override fun onActivityResumed(activity: Activity) {currentActivity = activity}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {currentActivity = null}

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {

        try {
            val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
            val taskInfo = activityManager.getRunningTasks(1)
            // Only the top activity of the front task is inspected. The splash screen and the ad
            // activity itself are excluded, so an open ad is not stacked on top of them.
            val componentInfo: ComponentName = taskInfo[0].topActivity!!

            if (!AppSettings.openAdSkipped) {
                if (taskInfo[0].topActivity!!.className
                        .equals("com.garranor.curvetext.Activity.Activity_Splash") ||
                    taskInfo[0].topActivity!!.className
                        .equals("com.google.android.gms.ads.AdActivity")) {
                    // Do nothing
                } else {
                    SplashAdManager.getInstance()?.let { adManager ->
                        currentActivity?.let { activity ->
                            adManager.showAdIfAvailable(activity) { result ->
                                when (result) {
                                    SplashAdManager.AdEvent.DISMISS -> { }
                                    SplashAdManager.AdEvent.FAILED -> { }
                                    SplashAdManager.AdEvent.ERROR -> { }
                                    else -> { }
                                }
                            }
                        }
                    }
                }
            }
            // The skip flag is consumed here, so setting it suppresses exactly one foreground
            // transition.
            if (AppSettings.openAdSkipped){
                AppSettings.openAdSkipped = false
            }

        } catch (e: Exception) {e.message}
    }

    private fun onAdsInitialized(it: InitializationStatus) {}


    private fun initRemoteConfig() {
        // The database reference is kept synced, and the listener stays attached to the ads node,
        // so values update on every change without a restart.
        AppSettings.getDatabaseReference().keepSynced(true)
        AppSettings.getAdsReference().addValueEventListener(RemoteConfigListener())
    }
}
