/*
 * Provides string helpers for email checks, safe prefixes, HTML conversion, country names, MD5
 * hashing and filling {key} placeholders. Placeholder filling runs in three stages: brand and
 * locale values from LanguageManager.selectedLocale, then activity fields, then the voucher
 * number. Each stage replaces every match, ignoring case. localize and replaceActivityPlaceholders
 * both go through the staged version, so a selected locale must be set before either is called.
 */
package com.norvino.smartboxbeneficiary.extensions

import android.text.Spanned
import android.util.Patterns
import androidx.core.text.HtmlCompat
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.services.activity.model.activity.partnerName
import com.norvino.smartboxbeneficiary.system.LocaleManager as LanguageManager
import java.math.BigInteger
import java.security.MessageDigest
import java.util.Locale
import kotlin.math.min

fun String.isEmailValid(): Boolean {
    return isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(this).matches()
}

/**
 * Null stays null; otherwise returns the first count characters, e.g. "abcdef".take(3) is "abc"
 * and a count of 10 returns the whole string, while a negative count throws.
 */
fun String?.take(count: Int) = this?.substring(0, min(length, count));


/**
 * Matching ignores case, so "{Brand}" is also replaced for key "brand".
 */
inline fun String.replacePlaceholder(key: String, value: String): String = replace("{$key}", value, true)

inline fun String.replacePlaceholderOnce(key: String, value: String): String =
    this.replaceFirst("{$key}", value, true)

/**
 * Without an activity the activity placeholders stay in the text, and without a voucher number
 * {voucher_number} stays too.
 */
inline fun String.replacePlaceholders(activity: BoxActivity? = null, voucherNumber: String? = null): String {
    val basicInfo = activity?.basicInfo

    // Both locale reads use !!, so a null selected locale throws here.
    return replacePlaceholders(
            "brand" to "Example Gifts",
            "countryCode" to (LanguageManager.selectedLocale!!.country.lowercase(Locale.getDefault())),
            "languageCode" to (LanguageManager.selectedLocale!!.language),
            "location" to (LanguageManager.getLocaleTag())
    ).run { activity?.let {
        // A missing basicInfo or count turns people_number into the text "null", while the other
        // fields fall back to an empty string.
        replacePlaceholders(
                "partner_address" to (activity.partnerName()),
                "experience_name" to (basicInfo?.name ?: ""),
                "partner_name" to (basicInfo?.partner?.name ?: ""),
                "people_number" to (basicInfo?.peopleNumber.toString())
        )
    } ?: this }.run { voucherNumber?.let {
        replacePlaceholders("voucher_number" to it)
    } ?: this }
}

/**
 * Pairs apply in order, each working on the previous result, so a value containing a later key's
 * placeholder is filled as well.
 */
inline fun String.replacePlaceholders(vararg values: Pair<String, String>): String {
    var string = this
    values.forEach { pair -> string = string.replacePlaceholder(pair.first, pair.second) }
    return string
}

inline fun String.replacePlaceholdersOnce(vararg values: Pair<String, String>): String {
    var string = this
    values.forEach { pair -> string = string.replacePlaceholderOnce(pair.first, pair.second) }
    return string
}

/**
 * Fills the locale and brand placeholders of a text or link from the selected locale.
 */
fun String.localize(): String = replacePlaceholders(activity = null)

/**
 * Passes no activity, so only the brand, locale and optional voucher placeholders are filled.
 */
fun String.replaceActivityPlaceholders(voucherId: String? = null): String = replacePlaceholders(voucherNumber = voucherId)

/** The ISO 3166 codes of every country, e.g. "BE". */
fun isoCountryCodes(): List<String> = Locale.getISOCountries().toList()

/** e.g. "Belgium (French)" for fr_BE, each part in the locale's own language. */
fun Locale.displayCountryLanguage(): String = "${getDisplayCountry(this)} (${getDisplayLanguage(this)})"

/**
 * Reads the string as a country code and returns its name in the default locale, lowercased and
 * then given a capital first letter.
 */
inline fun String.toCountryName(): String {
    return Locale("", this).displayCountry.lowercase(Locale.getDefault())
        .replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
}

/**
 * Newlines become <br /> first, because HTML parsing would otherwise collapse them into spaces.
 */
inline fun String.toSpanned(): Spanned {
    return HtmlCompat.fromHtml(this.replace("\n", "<br />"), HtmlCompat.FROM_HTML_MODE_LEGACY)
}

inline fun String.toIntOr(defaultValue: Int): Int {
    return toIntOrNull() ?: defaultValue
}

// Lowest 32 bits of the MD5 digest of the UTF-8 bytes
inline fun String.toMd5(): Int {
    val digest = MessageDigest.getInstance("MD5").digest(toByteArray())
    // The signum of 1 keeps the full digest positive, but toInt keeps only its low 32 bits, so the
    // result can be negative.
    return BigInteger(1, digest).toInt()
}
