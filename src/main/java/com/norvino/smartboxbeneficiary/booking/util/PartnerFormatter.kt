package com.norvino.smartboxbeneficiary.booking.util

import android.telephony.PhoneNumberUtils
import com.google.android.gms.maps.model.LatLng
import com.norvino.smartboxbeneficiary.state.states.Partner
import com.norvino.smartboxbeneficiary.system.LocaleManager as LanguageManager

/**
 * Formats a partner object as a string of its address.
 * @param partner The Partner object to format.
 * @return Partner's address, or an empty string if there is no partner.
 */
fun formatAddress(partner: Partner?): String {

    // A null partner gives an empty string rather than null, so the result can be shown directly.
    // Fields are appended from street to country, each joined with ", ".
    return partner?.let {
        StringBuilder()
            .appendWithSeparator(it.address, ", ")
            .appendWithSeparator(it.city, ", ")
            .appendWithSeparator(it.region, ", ")
            .appendWithSeparator(it.country, ", ")
            .toString()
    } ?: ""
}

/**
 * Formatted version of the phone number string
 */
fun Partner.formattedPhoneNumber(): String =
    PhoneNumberUtils.formatNumber(phoneNumber, LanguageManager.getCurrentCountry())

/**
 * Formats a partner object as a full address string, including name, address, city, region and
 * country.
 *
 * @param partner The Partner object to format.
 * @return Partner's full address, or an empty string if there is no partner.
 */
fun formatFullAddress(partner: Partner?): String {
    // Same as formatAddress but with the partner name first. Keep the field order in step with
    // that function.
    return partner?.let {
        StringBuilder()
            .appendWithSeparator(it.name, ", ")
            .appendWithSeparator(it.address, ", ")
            .appendWithSeparator(it.city, ", ")
            .appendWithSeparator(it.region, ", ")
            .appendWithSeparator(it.country, ", ")
            .toString()
    } ?: ""
}

/**
 * Extracts the latitude and longitude coordinates from a Partner object and returns them as a LatLng object.
 * @param partner The Partner object from which to extract the coordinates.
 * @return The LatLng object containing the latitude and longitude coordinates, 0.0 where missing.
 */
fun toLatLng(partner: Partner?): LatLng {
    // Each coordinate falls back to 0.0 on its own, so a partner with only a latitude still yields
    // a LatLng. A null partner gives (0.0, 0.0).
    return LatLng(partner?.latitude?.toDouble() ?: 0.0, partner?.longitude?.toDouble() ?: 0.0)
}

/**
 * Extracts and formats the city and country information from a Partner object.
 * @param partner The Partner object from which to extract the city and country information.
 * @return The formatted city and country information as a string.
 */
fun formatShortAddress(partner: Partner?): String =
    partner?.let {
        // Only city then country. A null partner gives an empty string.
        StringBuilder()
            .appendWithSeparator(it.city, ", ")
            .appendWithSeparator(it.country, ", ")
            .toString()
    } ?: ""

/**
 * Formats a partner object as a compact address string, including address, city and country.
 * @param partner The Partner object to format.
 * @return Partner's compact address.
 */
fun formatCompactAddress(partner: Partner?): String =
    partner?.let {
        // Unlike formatFullAddress, this leaves out the name and region.
        StringBuilder()
            .appendWithSeparator(it.address, ", ")
            .appendWithSeparator(it.city, ", ")
            .appendWithSeparator(it.country, ", ")
            .toString()
    } ?: ""

/**
 * Appends a non-blank value, after the separator when something is already written.
 */
fun StringBuilder.appendWithSeparator(value: String?, separator: String): StringBuilder {
    if (!value.isNullOrBlank()) {
        if (isNotEmpty()) append(separator)
        append(value)
    }
    return this
}
