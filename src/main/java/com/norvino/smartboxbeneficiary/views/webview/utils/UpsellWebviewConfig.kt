package com.norvino.smartboxbeneficiary.views.webview.utils

/**
 * The config of the upsell payment page: besides the page itself, the url that the payment
 * provider redirects to once the payment is over ([upsellRedirectUrl], from Remote Config).
 */
class UpsellWebviewConfig(
    url: String,
    overrideLoading: Boolean = false,
    navigationItemId: Int = 0,
    isPost: Boolean = false,
    val upsellRedirectUrl: String? = null
) : WebviewConfig(url, overrideLoading, navigationItemId, isPost) {

    override fun equals(other: Any?): Boolean =
        super.equals(other) && other is UpsellWebviewConfig && other.upsellRedirectUrl == upsellRedirectUrl

    override fun hashCode(): Int = 31 * super.hashCode() + (upsellRedirectUrl?.hashCode() ?: 0)
}
