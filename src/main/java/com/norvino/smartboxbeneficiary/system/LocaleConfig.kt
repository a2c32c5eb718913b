package com.norvino.smartboxbeneficiary.system

import com.norvino.cadeauboxbeneficiary.R
import java.util.HashMap
import java.util.Locale

/**
 * Callers index the supported array at [0], so it must stay non-empty. Each country needs a
 * flagIcons entry, or getFlagIcon returns null.
 */
object LocaleConfig {

    // Available locales
    private val supportedLocales: Array<Locale> = arrayOf(
        Locale("nl", "BE"),
        Locale("fr", "BE")
    )

    // Available channels with their country code mapping
    private val channelCountries: Map<String, String> = hashMapOf(
        "CBX_NL" to "BE",
        "CBX_FR" to "BE"
    )

    // Country flag icons (must match the country codes above)
    private val flagIcons: HashMap<String, Int> = hashMapOf(
        "BE" to R.drawable.ic_flag_be
    )

    fun getSupportedLocales() = supportedLocales

    fun getFlagIcons() = flagIcons
}
