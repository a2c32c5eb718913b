/*
 * Keeps the app's chosen locale in one process-wide slot, fills it on first use from saved
 * preferences or the device default, and applies it to Android contexts. Stored values travel as
 * Locale.toString() strings under the "language" preference key: saveLocale writes them, and
 * loadSavedLocale and detectLocale parse them back. The picker-facing methods work on the
 * supported list from LocaleConfig after the country toggles from RemoteConfiguration have been
 * applied. Country and language lookups prefer the location in the app store's settings, then the
 * selected locale, then the system configuration, and build keys such as "BeNl" or tags such as
 * "ch/fr" from them.
 */
package com.norvino.smartboxbeneficiary.system

import android.content.Context
import android.content.res.Configuration
import android.os.Build.VERSION.SDK_INT
import androidx.core.content.edit
import com.norvino.smartboxbeneficiary.AppStoreProvider
import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.utilities.AppPreferences
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.util.isDenmarkLocationFeatureToggleEnabled
import com.norvino.smartboxbeneficiary.util.isIrelandLocationFeatureToggleEnabled
import com.norvino.smartboxbeneficiary.util.isSwedenLocationFeatureToggleEnabled
import java.util.Locale

object LocaleManager {

    private var pendingLocale: Locale? = null
    // Read as a property by most callers; getSelectedLocale() below stays for the others.
    var selectedLocale: Locale? = null
        /**
         * The JVM getter is renamed so it does not clash with the explicit getSelectedLocale()
         * function, which would otherwise have the same JVM signature.
         */
        @JvmName("selectedLocale") get
        private set

    fun attachLocale(context: Context): Context {
        // Detection runs only while nothing is selected, so a locale set earlier through
        // loadSavedLocale or setSelectedLocale wins over preferences and the device default.
        if (selectedLocale == null) {
            selectedLocale = detectLocale()
        }

        return applyConfiguration(context)
    }

    fun wrapContext(context: Context): Context {
        return attachLocale(context)
    }

    fun saveLocale() {
        // With commit = true the write is synchronous, so the value is on disk before this
        // returns.
        AppPreferences.preferences.edit(commit = true) {
            putString("language", selectedLocale?.toString())
        }
    }

    fun loadSavedLocale() {
        val language = AppPreferences.preferences.getString("language", null)
        language?.let {
            // Splits the stored string, e.g. "fr_BE" into language "fr" and country "BE", and
            // marks the result as both selected and pending.
            val code = it.split('_')
            val locale = Locale(code.getOrNull(0), code.getOrNull(1))
            setSelectedLocale(locale)
            pendingLocale = locale
        }
    }

    fun setPendingLocale(locale: Locale?) {
        pendingLocale = locale
    }

    fun getSelectedLocale() = selectedLocale

    fun setSelectedLocale(locale: Locale?) {
        selectedLocale = locale
    }

    fun getSelectedIndex(): Int {
        var selectedIndex = 0
        selectedLocale?.let {
            // The index is looked up in the toggle-filtered list. With nl_BE and fr_BE and fr_BE
            // selected this yields 1, and a locale that is not selected or was filtered out falls
            // back to 0.
            val index = getFilteredLocales().indexOf(it)
            selectedIndex = if (index == -1) 0 else index
        }
        return selectedIndex
    }

    fun countForSelectedCountry(): Int {
        // With no selection the country is the empty string, which matches no entry in the current
        // config, so the count is 0. With a BE locale selected the count is 2.
        return countLocalesForCountry(selectedLocale?.country ?: "")
    }

    fun getFilteredLocales(): Array<Locale> {
        return LocaleConfig.getSupportedLocales().filter {
            // A locale is dropped only if its country is IE, DK or SE and the matching remote
            // toggle is off. Any other country, including both BE entries, always passes.
            !((it.country == "IE" && (!RemoteConfiguration.isIrelandLocationFeatureToggleEnabled() || it.country != "IE")) ||
                    (it.country == "DK" && (!RemoteConfiguration.isDenmarkLocationFeatureToggleEnabled() || it.country != "DK")) ||
                    (it.country == "SE" && (!RemoteConfiguration.isSwedenLocationFeatureToggleEnabled() || it.country != "SE")))
        }.toTypedArray()
    }

    fun getAvailableLocaleList(): List<Locale> {
        val locales = getFilteredLocales()
        val localeList = mutableListOf<Locale>()
        for (locale in locales) {
            localeList.add(locale)
        }
        return localeList
    }

    fun getFlagIcon(locale: Locale): Int? {
        return LocaleConfig.getFlagIcons()[locale.country]
    }

    fun getCurrentCountry(): String {
        val appState = AppStoreProvider.getStore().state as NorvinoState
        val locale: Locale? = appState.settings.location
        var country: String? = locale?.country

        // Falls back from the store's settings location to the selected locale, then to the first
        // locale of the system configuration; below API 24 the deprecated single locale field is
        // read instead.
        if (locale == null || country == null) {
            country = selectedLocale?.country
        }
        if (country == null) {
            country = if (SDK_INT >= 24) {
                NorvinoApplication.getInstance().resources.configuration.locales[0].country
            } else {
                @Suppress("DEPRECATION")
                NorvinoApplication.getInstance().resources.configuration.locale.country
            }
        }

        return country!!.toUpperCase()
    }

    fun getCurrentLanguage(): String {
        val appState = AppStoreProvider.getStore().state as NorvinoState
        val locale: Locale? = appState.settings.location
        var language: String? = locale?.language

        if (locale == null || language == null) {
            language = selectedLocale?.language
        }
        if (language == null) {
            language = if (SDK_INT >= 24) {
                NorvinoApplication.getInstance().resources?.configuration?.locales!!.get(0)!!.language
            } else {
                @Suppress("DEPRECATION")
                NorvinoApplication.getInstance().resources?.configuration?.locale!!.language
            }
        }

        // The result is lower-cased and then capitalized, so "nl" becomes "Nl".
        return language!!.toLowerCase().capitalize()
    }

    fun getLocaleKey(): String {
        val country = getCurrentCountry().toLowerCase().capitalize()
        // Only Switzerland and Belgium append the language: "BE" with Dutch gives "BeNl", while
        // "FR" gives just "Fr".
        return if (country != "Ch" && country != "Be") country
        else country + getCurrentLanguage().toLowerCase().capitalize()
    }

    fun getLocaleTag(): String {
        // Only Switzerland gets a language path segment, e.g. "ch/fr"; Belgium yields plain "be".
        return if (getCurrentCountry().toLowerCase().capitalize() != "Ch")
            getCurrentCountry().toLowerCase()
        else
            "${getCurrentCountry().toLowerCase()}/${getCurrentLanguage().toLowerCase()}"
    }

    private fun applyConfiguration(context: Context): Context {
        // Sets the JVM default locale and the configuration's locale, then returns a new context
        // built from that configuration; callers must use the returned context to get localized
        // resources.
        Locale.setDefault(selectedLocale)
        val config: Configuration = context.resources.configuration
        config.setLocale(selectedLocale)
        return context.createConfigurationContext(config)
    }

    private fun detectLocale(): Locale? {
        // Without a saved value, the string form of the device default is used, e.g. "nl_NL".
        val localeCode = AppPreferences.preferences
            .getString("language", Locale.getDefault().toString())

        Logger.logVerbose("LanguageManager", "selectedLocale($selectedLocale) localLocale($localeCode)")

        // An already selected locale is returned as is. With more than one supported locale, the
        // string is parsed and matched exactly, then by language, then by English's language, and
        // otherwise the first supported locale is used; e.g. "fr_FR" maps to fr_BE. With a single
        // supported locale, the filtered list is indexed through getSelectedIndex.
        return selectedLocale ?: if (LocaleConfig.getSupportedLocales().size > 1) {
            localeCode?.run {
                val parts = split("_")
                val locale = Locale(parts[0], parts.getOrElse(1) { "" })

                if (locale in LocaleConfig.getSupportedLocales()) locale
                else {
                    when {
                        isSupportedLanguage(locale) -> {
                            findSupportedLocaleByLanguage(locale)
                        }
                        isSupportedLanguage(Locale("en", "")) -> {
                            findSupportedLocaleByLanguage(Locale("en", ""))
                        }
                        else -> LocaleConfig.getSupportedLocales()[0]
                    }
                }
            } ?: LocaleConfig.getSupportedLocales()[0]
        } else {
            getFilteredLocales()[getSelectedIndex()]
        }
    }

    private fun countLocalesForCountry(country: String): Int =
        getFilteredLocales().filter { it.country == country }.count()

    private fun isSupportedLanguage(locale: Locale): Boolean =
        findSupportedLocaleByLanguage(locale) != null

    private fun findSupportedLocaleByLanguage(locale: Locale): Locale? =
        LocaleConfig.getSupportedLocales().firstOrNull { it.language == locale.language }
}
