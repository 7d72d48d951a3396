/*
 * Keeps a dark-or-light choice in private preferences under two flags: setDarkMode stores the
 * choice, saveThemeSelected marks that the user made one, and isDarkMode uses the stored choice
 * only when that mark is set.
 */
package helpers

import android.content.Context
import android.content.res.Configuration

/**
 * Dark or light theme. Until the user picks one with the theme button, the system's night mode
 * decides.
 */
object ThemeHelper {
    private const val PREFS = "theme_prefs"
    private const val KEY_SELECTED = "theme_selected"
    private const val KEY_DARK = "dark_mode"

    /**
     * The object itself, so Java can reach it as ThemeHelper.instance.
     */
    @JvmField
    val instance = this

    fun saveThemeSelected(context: Context, selected: Boolean) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_SELECTED, selected).apply()
    }

    fun isDarkMode(context: Context): Boolean {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // Until the selected flag is true, a value written by setDarkMode is ignored.
        if (prefs.getBoolean(KEY_SELECTED, false)) return prefs.getBoolean(KEY_DARK, false)
        // Masks uiMode down to its night bits, so only UI_MODE_NIGHT_YES gives dark.
        return context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    }

    fun setDarkMode(context: Context, dark: Boolean) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_DARK, dark).apply()
    }
}
