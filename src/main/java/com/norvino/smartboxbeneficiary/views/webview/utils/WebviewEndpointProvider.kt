/*
 * Turns an Endpoint choice into a ResolvedEndpoint that holds the URL to load and an external
 * flag. Most endpoints read their link straight from RemoteConfiguration. Exchange and booking
 * instead pass the caller's URL through buildUrl, which appends an optional id path and then fills
 * in missing tracking query parameters, before localize() runs. buildAuthQuery separately builds a
 * form-encoded login query from configured key names and the stored credentials.
 */
package com.norvino.smartboxbeneficiary.views.webview.utils

import android.net.Uri
import com.norvino.smartboxbeneficiary.AppStoreProvider
import com.norvino.smartboxbeneficiary.extensions.localize
import com.norvino.smartboxbeneficiary.system.LocaleManager
import com.norvino.smartboxbeneficiary.system.RemoteConfiguration
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.util.getAuthenticationParams
import com.norvino.smartboxbeneficiary.util.buyBoxLink
import com.norvino.smartboxbeneficiary.util.getHelpLink
import com.norvino.smartboxbeneficiary.util.getNativeBookingTermsAndConditionsUrl
import com.norvino.smartboxbeneficiary.util.getPrivacyPolicyLink
import com.norvino.smartboxbeneficiary.util.getRecoverPasswordLink
import com.norvino.smartboxbeneficiary.util.getSettingsLink
import com.norvino.smartboxbeneficiary.util.getTermsAndConditionsLink
import com.norvino.smartboxbeneficiary.util.getUserBoxesLink
import java.net.URLEncoder

object WebviewEndpointProvider {

    private const val TAG = "WebviewEndpointProvider"

    data class ResolvedEndpoint(val url: String, val external: Boolean)

    /**
     * List of endpoints that the app needs to handle.
     * [value] is used in the default utm_campaign query parameter.
     */
    enum class Endpoint(val value: String) {
        RECOVER_PASSWORD(value = "forgot-password"),
        BUY_BOX(value = "buy-button"),
        EXCHANGE_ACTIVITY(value = "exchange"),
        HELP(value = "help"),
        SETTINGS(value = "settings"),
        BOOK_ACTIVITY(value = "booking"),
        GENERAL_TERMS_AND_CONDITIONS(value = "terms-and-conditions"),
        PRIVACY_POLICY(value = "privacy-policy-button"),
        USER_BOXES(value = "user-boxes"),
        BOOKING_TERMS_AND_CONDITIONS(value = "booking-tc"),
        OGONE_UPSELL(value = "ogone-upsell")
    }

    /**
     * Only value is read, as the default for the app_tenv query parameter, and both entries give
     * the same value.
     */
    enum class LinkExtraInfo(val value: String) {
        EXCHANGE_ACTIVITY("webview"),
        BOOK_ACTIVITY("webview")
    }

    /**
     * Splits the configured string on both '=' and '&' and keeps elements 0 and 2 as the username
     * and password keys. For "u=a&p=b" the split is [u, a, p, b], giving "u=<email>&p=<password>".
     * Fewer than three pieces make the destructuring throw.
     */
    fun buildAuthQuery(): String {
        // the configured params look like "userKey=...&passwordKey=..."; only the keys are used
        val (usernameKey, _, passwordKey) = RemoteConfiguration.getAuthenticationParams(
        ).split("=|&".toRegex())
        // Keys and values are each form-encoded as UTF-8, so a '&' or '=' inside a value cannot
        // split the query. A null email or password becomes an empty value.
        return "${URLEncoder.encode(
            usernameKey,
            "utf-8"
        )}=${URLEncoder.encode(AppStoreProvider.store.state.authentication.email ?: "", "utf-8")}&${URLEncoder.encode(
            passwordKey,
            "utf-8"
        )}=${URLEncoder.encode(AppStoreProvider.store.state.authentication.password ?: "", "utf-8")}"
    }

    /**
     * url is read only by EXCHANGE_ACTIVITY, BOOK_ACTIVITY and OGONE_UPSELL, and id only by
     * BOOK_ACTIVITY; every other endpoint ignores both.
     */
    fun resolveEndpoint(endpoint: Endpoint, url: String? = null, id: String? = null): ResolvedEndpoint {
        val finalEndpoint = when (endpoint) {
            Endpoint.EXCHANGE_ACTIVITY -> ResolvedEndpoint(
                (
                    buildUrl(
                        url,
                        Endpoint.EXCHANGE_ACTIVITY,
                        LinkExtraInfo.EXCHANGE_ACTIVITY
                    )
                ).localize(), true
            )
            Endpoint.SETTINGS -> ResolvedEndpoint(RemoteConfiguration.getSettingsLink(), true)
            Endpoint.HELP -> ResolvedEndpoint(RemoteConfiguration.getHelpLink(), false)
            Endpoint.BUY_BOX -> ResolvedEndpoint(RemoteConfiguration.buyBoxLink, true)
            Endpoint.BOOK_ACTIVITY -> ResolvedEndpoint(
                (
                    buildUrl(
                        url,
                        Endpoint.BOOK_ACTIVITY,
                        LinkExtraInfo.BOOK_ACTIVITY,
                        id
                    )
                ).localize(), true
            )
            Endpoint.GENERAL_TERMS_AND_CONDITIONS -> ResolvedEndpoint(
                RemoteConfiguration.getTermsAndConditionsLink(), false
            )
            Endpoint.PRIVACY_POLICY -> ResolvedEndpoint(RemoteConfiguration.getPrivacyPolicyLink(), false)
            Endpoint.RECOVER_PASSWORD -> ResolvedEndpoint(RemoteConfiguration.getRecoverPasswordLink(), false)
            Endpoint.USER_BOXES -> ResolvedEndpoint(RemoteConfiguration.getUserBoxesLink(), true)
            Endpoint.BOOKING_TERMS_AND_CONDITIONS -> ResolvedEndpoint(RemoteConfiguration.getNativeBookingTermsAndConditionsUrl(), false)
            // The upsell URL is used exactly as given, with no tracking parameters or
            // localization, and null becomes an empty string.
            Endpoint.OGONE_UPSELL -> ResolvedEndpoint(url ?: "", false)
        }
        Logger.logVerbose(TAG, "finalEndpoint(${finalEndpoint.url})")
        return finalEndpoint
    }

    /**
     * Returns "" for a null url. If parsing or rebuilding throws anything, the original string is
     * returned unchanged.
     */
    fun buildUrl(
        url: String?,
        endpointInfo: Endpoint,
        linkExtraInfo: WebviewEndpointProvider.LinkExtraInfo,
        id: String? = null
    ): String {
        return url?.let {
            try {
                Logger.logWarning(TAG, "before URL: $it")
                val uri = Uri.parse(it)
                val idUri = buildIdUri(uri, id)
                val endpointUrl: String = buildEndpointUrl(idUri, endpointInfo, linkExtraInfo)
                endpointUrl
            } catch (t: Throwable) {
                it
            }
        } ?: ""
    }

    private fun buildIdUri(uri: Uri, id: String?): Uri {
        Logger.logWarning(TAG, "before URI: $uri")
        val builder = uri.buildUpon()
        id?.let {
            // The id is appended as an already encoded path, so it is not escaped; a path
            // "/booking" with id "42" becomes "/booking/id/42".
            builder.appendEncodedPath("id/$it")
        }
        return builder.build()
    }

    fun buildEndpointUrl(
        uri: Uri,
        endpointInfo: Endpoint,
        linkExtraInfo: WebviewEndpointProvider.LinkExtraInfo
    ): String {
        val url = updateQueryParameters(uri, endpointInfo, linkExtraInfo).toString()
        Logger.logWarning(TAG, "after URL: $url")
        return url
    }

    /**
     * Rebuilds the query from scratch. Every existing name plus the five tracking names is written
     * once, keeping an existing value where there is one and otherwise using a default.
     */
    private fun updateQueryParameters(
        uri: Uri,
        endpoint: Endpoint,
        extraInfo: WebviewEndpointProvider.LinkExtraInfo
    ): Uri {
        // The set removes duplicates, so a tracking name already in the URL is not appended twice.
        val parameters = uri.queryParameterNames.toMutableSet().apply {
            addAll(listOf("utm_source", "utm_medium", "utm_campaign", "app_tenv", "isMobile"))
        }
        val builder = uri.buildUpon().clearQuery()

        // getQueryParameter returns only the first value of a name, so a repeated parameter keeps
        // just its first value after the rebuild.
        parameters.forEach {
            when (it) {
                "utm_source" -> builder.appendQueryParameter(it, uri.getQueryParameter(it) ?: "app_android")
                "utm_medium" -> builder.appendQueryParameter(it, uri.getQueryParameter(it) ?: "app")
                "utm_campaign" -> {
                    // With no selected locale, region and language are null and the template
                    // writes "null". For country BE, language nl and BOOK_ACTIVITY, the default is
                    // "Cadeaubox-be-nl-booking".
                    val region = LocaleManager.selectedLocale?.country?.toLowerCase()
                    val language = LocaleManager.selectedLocale?.language
                    builder.appendQueryParameter(
                        it,
                        uri.getQueryParameter(it) ?: "Cadeaubox-$region-$language-${endpoint.value}"
                    )
                }
                "isMobile" -> builder.appendQueryParameter(it, uri.getQueryParameter(it) ?: true.toString())
                "app_tenv" -> builder.appendQueryParameter(it, uri.getQueryParameter(it) ?: extraInfo.value)
                else -> builder.appendQueryParameter(it, uri.getQueryParameter(it))
            }
        }

        return builder.build()
    }
}
