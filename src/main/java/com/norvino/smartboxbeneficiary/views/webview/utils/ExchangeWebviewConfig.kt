package com.norvino.smartboxbeneficiary.views.webview.utils

/**
 * The config of the box exchange page: besides the page itself, the url paths that the exchange
 * page goes to when the exchange succeeded ([successUrlPath]) or was cancelled ([cancelUrlPath]).
 */
class ExchangeWebviewConfig(
    url: String,
    overrideLoading: Boolean = false,
    navigationItemId: Int = 0,
    isPost: Boolean = false,
    val successUrlPath: String? = null,
    val cancelUrlPath: String? = null
) : WebviewConfig(url, overrideLoading, navigationItemId, isPost) {

    override fun equals(other: Any?): Boolean =
        super.equals(other) && other is ExchangeWebviewConfig &&
                other.successUrlPath == successUrlPath && other.cancelUrlPath == cancelUrlPath

    override fun hashCode(): Int = 31 * super.hashCode() + listOf(successUrlPath, cancelUrlPath).hashCode()
}
