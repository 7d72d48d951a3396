package settings

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import androidx.core.content.ContextCompat
import com.garranor.curvetext.R
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import kotlin.random.Random

/**
 * App-wide settings and the state that screens hand to each other: ad ids and links from the
 * remote settings, the picked and cropped images, the texts and the editors' selections.
 * One member holds one value; Java reaches the object as AppSettings.instance.
 */
object AppSettings {
    @JvmField
    val instance = this

    private const val PREFS = "MyPref"

    // ---- remote settings (RemoteConfigListener writes them) ----
    @JvmStatic var bannerAdId: String = "YOUR_BANNER_AD_UNIT_ID"
    @JvmStatic var interstitialAdId: String = "YOUR_INTERSTITIAL_AD_UNIT_ID"
    @JvmStatic var rewardedAdId: String = "YOUR_REWARDED_AD_UNIT_ID"
    @JvmStatic var nativeAdId: String = "YOUR_NATIVE_AD_UNIT_ID"
    @JvmStatic var openAdId: String = "YOUR_APP_OPEN_AD_UNIT_ID"
    @JvmStatic var admobAppId: String = "YOUR_ADMOB_APP_ID"
    @JvmStatic var latestVersionCode: String = "35"
    /** How many interstitial requests pass before one is shown. */
    @JvmStatic var adsCounting: Int = 10
    /** The developer's page in the store, opened by "More apps". */
    @JvmStatic var accountLink: String = ""
    @JvmStatic var privacyPolicy: String = ""

    @JvmStatic
    fun getDatabaseReference(): DatabaseReference = FirebaseDatabase.getInstance().reference

    @JvmStatic
    fun getAdsReference(): DatabaseReference = getDatabaseReference().child("ads")

    /** The interstitial request counter, kept in the preferences. */
    @JvmStatic
    fun getInt(key: String, context: Context): Int =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(key, 0)

    @JvmStatic
    fun saveCount(context: Context) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs.edit().putInt("count", prefs.getInt("count", 0) + 1).apply()
    }

    // ---- device state ----
    @JvmStatic
    fun isOnline(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /** Same rule as the dashboard: READ_MEDIA_IMAGES on 33+, else read and write storage. */
    @JvmStatic
    fun hasStoragePermission(context: Context): Boolean {
        val needed = if (Build.VERSION.SDK_INT >= 33) arrayOf("android.permission.READ_MEDIA_IMAGES")
        else arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
        return needed.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
    }

    /**
     * Skips the app-open ad on the next return to the foreground: set while the user is away
     * picking an image or looking at an ad. ApplicationClass clears it after one return.
     */
    @JvmStatic var openAdSkipped: Boolean = false
        @JvmName("isOpenAdSkipped") get

    // ---- store, share and links ----
    @JvmStatic
    fun rateApp(activity: Activity) {
        val pkg = activity.packageName
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg")))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$pkg")))
        }
    }

    @JvmStatic
    fun openMoreApps(activity: Activity) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(accountLink)))
    }

    @JvmStatic
    fun openPrivacyPolicy(activity: Activity) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicy)))
    }

    @JvmStatic
    fun shareApp(context: Context) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name))
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.packageName)
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.app_name)))
    }

    @JvmStatic
    fun shareImage(context: Context, uri: Uri) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.app_name)))
    }

    // ---- start-up ----
    /** Random colour values that the splash appends to. */
    @JvmStatic var colorValues: IntArray = IntArray(0)

    /** One colour component, 0..255. */
    @JvmStatic
    fun randomComponent(): Int = Random.nextInt(256)

    // ---- what the photo route hands on ----
    /** Set by the screen that mode-switches the route: shape text (true) or free-hand text. */
    @JvmStatic var isShapeMode: Boolean = false
    /** The photo picked in the gallery, read by the crop screen. */
    @JvmStatic var imageUri: Uri? = null
    /** Size of the image being edited; the crop screen keeps this ratio when opened from an editor. */
    @JvmStatic var cropWidth: Int? = null
    @JvmStatic var cropHeight: Int? = null
    /** The cropped photo of the first pick, for the editors. */
    @JvmStatic var croppedImage: Bitmap? = null
    /** The cropped photo picked from inside an editor (blend, texture). */
    @JvmStatic var croppedImageEdit: Bitmap? = null
    /** The text typed on the quotes screen. */
    @JvmStatic var text: String? = ""
    /** The text added with "Add more text". */
    @JvmStatic var currentText: String? = ""
    /** The last saved image, for the share screen. */
    @JvmStatic var shareUri: Uri? = null

    // ---- editors' selections (reset by the dashboard and the quotes screen) ----
}
