package app.locale

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * Keeps the language the user chose on the language screen and applies it to a Context.
 */
object LocaleHelper {
    private const val PREFS = "locale_prefs"
    private const val KEY_LANGUAGE = "language"

    /** Java reaches the object as both INSTANCE and instance. */
    @JvmField
    val instance = this

    fun saveLanguage(context: Context, language: String) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_LANGUAGE, language).apply()
        applyLocale(context)
    }

    /** The saved language code, or null when none was chosen. */
    fun getSavedLanguage(context: Context): String? =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_LANGUAGE, null)

    /**
     * Returns a Context whose configuration uses the saved language (the context itself when none
     * is saved). An Activity's own resources are updated too, so strings read later follow it.
     */
    fun applyLocale(context: Context): Context {
        val language = getSavedLanguage(context) ?: return context
        val locale = Locale(language)
        Locale.setDefault(locale)
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        if (context is Activity) {
            @Suppress("DEPRECATION")
            context.resources.updateConfiguration(config, context.resources.displayMetrics)
        }
        return context.createConfigurationContext(config)
    }
}
