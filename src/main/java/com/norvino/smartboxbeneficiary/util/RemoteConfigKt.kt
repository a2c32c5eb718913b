/*
 * Typed accessors over RemoteConfiguration, each reading one named key through getString,
 * getBoolean, getLong or getDouble. Link getters pass the raw string through localizeLink, and a
 * few values are derived from several keys or from a key name built at runtime. The buy box JSON
 * is parsed with Moshi and memoized in one file-level pair that every call shares. From Java these
 * are static methods of the file's generated class that take the receiver as their first argument,
 * and the JvmName annotations fix their Java-visible names.
 */
package com.norvino.smartboxbeneficiary.util

import com.google.gson.reflect.TypeToken
import com.norvino.smartboxbeneficiary.api.infrastructure.MoshiProvider
import com.norvino.smartboxbeneficiary.extensions.localize
import com.norvino.smartboxbeneficiary.models.firebase.BuyBoxConfiguration
import com.norvino.smartboxbeneficiary.system.LocaleManager
import com.norvino.smartboxbeneficiary.system.RemoteConfiguration
import com.norvino.smartboxbeneficiary.system.utilities.Logger

/**
 * Pairs the raw JSON string with the object parsed from it, and is shared by every
 * RemoteConfiguration receiver. It stays null until a parse yields a non-null result, and is reset
 * to null whenever a parse yields null or throws, so the next call parses again.
 */
private var cachedBuyBoxConfiguration: Pair<String, BuyBoxConfiguration>? = null

fun RemoteConfiguration.getRequestActivitiesLocationPageSize(): Long = getLong("locationsPageSize")

fun RemoteConfiguration.getRequestActivitiesPageSize(): Long = getLong("activitiesPageSize")

fun RemoteConfiguration.getRequestVouchersPageSize(): Long = getLong("voucherPageSize")

/**
 * toInt keeps only the low 32 bits, so a configured value above Int.MAX_VALUE comes back wrapped
 * rather than clamped.
 */
fun RemoteConfiguration.getReviewsPageSize() = getLong("reviewsPageSize").toInt()

/**
 * The link is localized on every call, so a locale change shows up without any caching here.
 */
fun RemoteConfiguration.getSettingsLink() = localizeLink(getString("settingsWebLink"))

fun RemoteConfiguration.getSpecialActivityTypesList(): String =
        getString("specialActivityTypesList")

fun RemoteConfiguration.getSpecialBoxTypesList(): String =
        getString("specialBoxTypesList")

fun RemoteConfiguration.getTermsAndConditionsLink() = localizeLink(getString("termsWebLink"))

fun RemoteConfiguration.getUpsellRedirectUrl(): String = getString("upsellRedirectUrl")

fun RemoteConfiguration.getUserBoxesLink() = localizeLink(getString("userBoxesWebLink"))

/**
 * Every call reads the flag afresh, so a new value takes effect as soon as the configuration holds
 * it.
 */
@JvmName("isAttestationServiceEnabled")
fun RemoteConfiguration.isAttestationServiceEnabled() =
        getBoolean("attestationServiceToggle")

@JvmName("isBedBanksFeatureToggleEnabled")
fun RemoteConfiguration.isBedBanksFeatureToggleEnabled() =
        getBoolean("bedBanksToggle")

@JvmName("isBookingUpsellToggleEnabled")
fun RemoteConfiguration.isBookingUpsellToggleEnabled() = getBoolean("bookingUpsellToggle")

@JvmName("isBoxMapFeatureToggleEnabled")
fun RemoteConfiguration.isBoxMapFeatureToggleEnabled() =
        getBoolean("boxMapFeatureToggle")

@JvmName("isCovidCleanBannerEnabledFeatureToggle")
fun RemoteConfiguration.isCovidCleanBannerEnabledFeatureToggle() =
        getBoolean("covidSafeToggle")

@JvmName("isDeepLinkFeatureToggleEnabled")
fun RemoteConfiguration.isDeepLinkFeatureToggleEnabled() = getBoolean("deeplinkToggle")

@JvmName("isDenmarkLocationFeatureToggleEnabled")
fun RemoteConfiguration.isDenmarkLocationFeatureToggleEnabled() =
        getBoolean("denmarkLocationToggle")

@JvmName("isExchangeMoreOptionsFeatureToggleEnabled")
fun RemoteConfiguration.isExchangeMoreOptionsFeatureToggleEnabled() =
        getBoolean("moreOptionsExchangeFeatureToggle")

// Extra nights also need at least one payment method to be enabled.
@JvmName("isExtraNightsFeatureToggleEnabled")
fun RemoteConfiguration.isExtraNightsFeatureToggleEnabled() =
        getBoolean("extraNightsToggle") && (isVisaPaymentMethodToggleEnabled() ||
                isMastercardPaymentMethodToggleEnabled() || isPaypalPaymentMethodToggleEnabled())

fun RemoteConfiguration.isFavouriteFeatureEnabled() =
        getBoolean("favouritesToggle")

@JvmName("isFavouritesMoreOptionsFeatureToggleEnabled")
fun RemoteConfiguration.isFavouritesMoreOptionsFeatureToggleEnabled() =
        getBoolean("moreOptionsFavouritesFeatureToggle")

@JvmName("isFindExperiencesMoreOptionsFeatureToggleEnabled")
fun RemoteConfiguration.isFindExperiencesMoreOptionsFeatureToggleEnabled() =
        getBoolean("moreOptionsFindExperiencesFeatureToggle")

@JvmName("isHomeBuyBoxEnabled")
fun RemoteConfiguration.isHomeBuyBoxEnabled() = getBoolean("homeBuyBoxBannerToggle")

@JvmName("isIllustratedLoadingIndicatorEnabled")
fun RemoteConfiguration.isIllustratedLoadingIndicatorEnabled() =
        getBoolean("illustratedLoadingIndicatorMessageToggle")

@JvmName("isIrelandLocationFeatureToggleEnabled")
fun RemoteConfiguration.isIrelandLocationFeatureToggleEnabled() =
        getBoolean("irelandLocationToggle")

@JvmName("isMaintenanceModeFeatureToggleEnabled")
fun RemoteConfiguration.isMaintenanceModeFeatureToggleEnabled() =
        getBoolean("maintenanceModeEnabled")

/**
 * The raw string is returned without localizeLink, unlike the other web links.
 */
@JvmName("getAuthenticationLink")
fun RemoteConfiguration.getAuthenticationLink() = getString("authWebLink")

@JvmName("isMastercardPaymentMethodToggleEnabled")
fun RemoteConfiguration.isMastercardPaymentMethodToggleEnabled() =
    getBoolean("mastercardPaymentMethodToggle")

@JvmName("getAuthenticationParams")
fun RemoteConfiguration.getAuthenticationParams() = getString("authWebParams")

@JvmName("isNativeBookingFeatureToggleEnabled")
fun RemoteConfiguration.isNativeBookingFeatureToggleEnabled() =
        getBoolean("nativeBookingToggle")

/**
 * This uses the same Long-to-Int narrowing as getReviewsPageSize.
 */
@JvmName("getBookingCalendarMonthsThreshold")
fun RemoteConfiguration.getBookingCalendarMonthsThreshold() =
        getLong("bookingCalendarMonthsThreshold").toInt()

@JvmName("isPaypalPaymentMethodToggleEnabled")
fun RemoteConfiguration.isPaypalPaymentMethodToggleEnabled() =
        getBoolean("paypalPaymentMethodToggle")

@JvmName("getBookingCancellationDayLimit")
fun RemoteConfiguration.getBookingCancellationDayLimit() =
        getLong("cancellationPolicyDays")

@JvmName("isPredictiveSearchToggleEnabled")
fun RemoteConfiguration.isPredictiveSearchToggleEnabled() =
        getBoolean("predictiveSearchToggle")

@JvmName("getBoxMapNearActivityRadius")
fun RemoteConfiguration.getBoxMapNearActivityRadius() =
        getString("boxMapNearActivityRadius")

@JvmName("isPushNotificationsFeatureToggleEnabled")
fun RemoteConfiguration.isPushNotificationsFeatureToggleEnabled() =
        getBoolean("pushNotificationsToggle")

fun RemoteConfiguration.getBrand() = getString("brand")

fun RemoteConfiguration.isRetailAssistantToggleEnabled() =
        getBoolean("retailAssistantToggle")

@JvmName("getBuyBoxConfiguration")
fun RemoteConfiguration.getBuyBoxConfiguration(): String = getString("buyBoxConfiguration")

@JvmName("isSelfRedeemFeatureToggleEnabled")
fun RemoteConfiguration.isSelfRedeemFeatureToggleEnabled() =
        getBoolean("selfRedeemToggle")

@get:JvmName("getBuyBoxLink")
val RemoteConfiguration.buyBoxLink get() = localizeLink(getString("buyBoxWebLink"))

@JvmName("isSideNavigationBuyBoxFeatureToggleEnabled")
fun RemoteConfiguration.isSideNavigationBuyBoxFeatureToggleEnabled() =
        getBoolean("sideNavigationBuyBoxToggle")

fun RemoteConfiguration.getCovidSafeReadMoreLink(): String = getString("covidSafeWebLink")

@JvmName("isSideNavigationHelpFeatureToggleEnabled")
fun RemoteConfiguration.isSideNavigationHelpFeatureToggleEnabled() =
        getBoolean("sideNavigationHelpToggle")

fun RemoteConfiguration.getCurrentAppVersion() = getString("currentAppVersion")

@JvmName("isSideNavigationSettingsFeatureToggleEnabled")
fun RemoteConfiguration.isSideNavigationSettingsFeatureToggleEnabled() =
        getBoolean("sideNavigationSettingsToggle")

@JvmName("getExchangeCancelPath")
fun RemoteConfiguration.getExchangeCancelPath() = getString("exchangeCancelPath")

@JvmName("isNorvinoPlusFeatureToggleEnabled")
fun RemoteConfiguration.isNorvinoPlusFeatureToggleEnabled() =
        getBoolean("plusActivitiesToggle")

@JvmName("getExchangeSuccessPath")
fun RemoteConfiguration.getExchangeSuccessPath() = getString("exchangeSuccessPath")

@JvmName("isSwedenLocationFeatureToggleEnabled")
fun RemoteConfiguration.isSwedenLocationFeatureToggleEnabled() =
        getBoolean("swedenLocationToggle")

fun RemoteConfiguration.getHelpLink() = localizeLink(getString("helpWebLink"))

@JvmName("isVisaPaymentMethodToggleEnabled")
fun RemoteConfiguration.isVisaPaymentMethodToggleEnabled() =
    getBoolean("visaPaymentMethodToggle")

@JvmName("getHomeWebLink")
fun RemoteConfiguration.getHomeWebLink(location: String): String = getString("homeWebLink$location")

@JvmName("isVoucherNonStayLandingToggleEnabled")
fun RemoteConfiguration.isVoucherNonStayLandingToggleEnabled() =
        getBoolean("voucherNonStayLandingPageToggle")

@JvmName("getLastVisitThresholdDays")
fun RemoteConfiguration.getLastVisitThresholdDays(): Long = getLong("lastVisitThresholdDays")

@JvmName("isVoucherStayLandingToggleEnabled")
fun RemoteConfiguration.isVoucherStayLandingToggleEnabled() =
        getBoolean("voucherStayLandingPageToggle")

/**
 * This reuses the authWebLink base key with a locale suffix from LocaleManager. For example, a
 * locale key "FR" reads "authWebLinkFR". The result is not passed through localizeLink.
 */
val RemoteConfiguration.learnMoreLink: String
    get() = getString("authWebLink" + LocaleManager.getLocaleKey())

// Parses the buy box configuration JSON, reusing the last parsed result while the raw value is unchanged.
fun RemoteConfiguration.processBuyBoxConfiguration(): BuyBoxConfiguration? {
    // Reads the raw string through RemoteConfiguration.getBuyBoxConfiguration, not through this
    // receiver.
    val configuration = RemoteConfiguration.getBuyBoxConfiguration()
    // String equality here compares contents. When the cache is null its first is null, which
    // never equals the non-null configuration, so the parse runs.
    if (cachedBuyBoxConfiguration?.first == configuration) {
        return cachedBuyBoxConfiguration?.second
    }

    // Gson's TypeToken is used only to obtain a reflect Type for Moshi's adapter lookup.
    val type = object : TypeToken<BuyBoxConfiguration>() {}.type
    val jsonAdapter = MoshiProvider.basicMoshi.adapter<BuyBoxConfiguration>(type)
    // Any Throwable from fromJson, such as malformed JSON, is logged and turned into a null result
    // instead of propagating.
    return try {
        // Logs the raw string before parsing, so a failing input is visible even if the catch
        // branch runs.
        Logger.logVerbose("FirebaseRemoteConfiguration", "retrieved configuration. Configuration was ($configuration)")
        jsonAdapter.fromJson(configuration)
                .also {
                    Logger.logVerbose("FirebaseRemoteConfiguration", "retrieved configuration. Result configuration was ($it)")
                }
                .also {
                    // A non-null result is stored with the exact string it came from. A null
                    // result, for example from the JSON literal null, clears the cache.
                    cachedBuyBoxConfiguration = it?.let { Pair(configuration, it) }
                }
    } catch (e: Throwable) {
        Logger.logDebugWithThrowable("FirebaseRemoteConfiguration", "problem retrieving configuration. Using default. Configuration was ($configuration)", e)
        // let on null always yields null, so the cache is cleared. A later call with the same bad
        // string parses and fails again instead of hitting the cache.
        null.also {
            cachedBuyBoxConfiguration = it?.let { Pair(configuration, it) }
        }
    }
}

fun RemoteConfiguration.getMaximumBookingDuration(): Long =
        getLong("maximumBookingDuration")

/**
 * A top-level function with no receiver, so it can localize any string, not only configuration
 * values.
 */
fun localizeLink(link: String): String = link.localize()

fun RemoteConfiguration.getMinAppVersion() = getString("minAppVersion")

/**
 * This is the only accessor here that reads a Double.
 */
fun RemoteConfiguration.getMinimumRadiusPredictiveSearch() =
        getDouble("placeSearchRadius")

fun RemoteConfiguration.getNativeBookingTermsAndConditionsUrl() =
        localizeLink(getString("bookingTermsWebLink"))

/**
 * Together with getOgoneWebviewCountdownTotalTimerDuration, this returns a raw Long with no unit
 * conversion, so callers decide the unit.
 */
@JvmName("getOgoneWebviewCountdownAlertTimerDuration")
fun RemoteConfiguration.getOgoneWebviewCountdownAlertTimerDuration() =
        getLong("ogoneAlertTimer")

fun RemoteConfiguration.getOgoneWebviewCountdownTotalTimerDuration() =
        getLong("ogoneTotalTimer")

/**
 * The blank line does not detach the annotation; it still applies to the function below.
 */
@JvmName("getPlacesApiKey")

fun RemoteConfiguration.getPlacesApiKey() =
        getString("placesApiKey")

fun RemoteConfiguration.getPrivacyPolicyLink() =
        localizeLink(getString("privacyWebLink"))

/**
 * The remote key spells "Weblink" with a lowercase l, and the lookup must match that spelling
 * exactly.
 */
fun RemoteConfiguration.getRecoverPasswordLink() =
        localizeLink(getString("forgotPasswordWeblink"))

/**
 * The value is returned as Long, with no Int narrowing, unlike getReviewsPageSize.
 */
@JvmName("getRequestActivitiesCountCap")
fun RemoteConfiguration.getRequestActivitiesCountCap(): Long =
        getLong("activitiesCountCap")
