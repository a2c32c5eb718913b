/*
 * Adds and formats LocalPrice amounts, treating a null price as absent rather than as zero.
 */
package com.norvino.smartboxbeneficiary.util

import com.norvino.smartboxbeneficiary.services.box.model.LocalPrice
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/**
 * Currency codes are compared exactly: 10 EUR + 5 EUR gives 15 EUR, 10 EUR + 5 USD keeps 10 EUR,
 * and null + 5 EUR gives 5 EUR.
 */
operator fun LocalPrice?.plus(b: LocalPrice?): LocalPrice? = this?.let {
    LocalPrice(
        value = if (currencyCode == b?.currencyCode) {
            value + b.value
        } else {
            value
        },
        currencyCode = currencyCode
    )
} ?: b

/**
 * Works like plus, but codes are matched ignoring case, so eur and EUR add; on a mismatch the
 * receiver is returned unchanged.
 */
fun LocalPrice?.plusIfSameCurrency(anotherPrice: LocalPrice): LocalPrice? = this?.let {
    if (currencyCode.equals(anotherPrice.currencyCode, ignoreCase = true)) {
        LocalPrice(
            value = value + anotherPrice.value,
            currencyCode = currencyCode
        )
    } else {
        this
    }
} ?: anotherPrice

fun LocalPrice?.formatCurrency(locale: Locale?): String? = this?.let {
    val l = locale ?: Locale.getDefault()
    // Currency.getInstance throws on an unknown code, and runCatching turns that into a null
    // result.
    runCatching {
        val currency = Currency.getInstance(currencyCode)
        val format = NumberFormat.getCurrencyInstance(l)
        format.maximumFractionDigits = 2
        format.currency = currency
        format.format(value)
    }.getOrNull()
}

fun LocalPrice?.formatCurrencyCompact(locale: Locale?): String? = this?.let {
    val l = locale ?: Locale.getDefault()
    runCatching {
        val currency = Currency.getInstance(currencyCode)
        val format = NumberFormat.getCurrencyInstance(l)
        // Unlike formatCurrency, this also lowers the minimum fraction digits to zero.
        format.minimumFractionDigits = 0
        format.maximumFractionDigits = 2
        format.currency = currency
        format.format(value)
    }.getOrNull()
}
