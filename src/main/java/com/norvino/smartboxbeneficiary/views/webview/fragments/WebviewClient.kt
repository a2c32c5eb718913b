package com.norvino.smartboxbeneficiary.views.webview.fragments

import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.upsell.webview.callback.WebviewCallback
import com.norvino.smartboxbeneficiary.views.webview.utils.AuthUrlWebViewClient
import com.norvino.smartboxbeneficiary.views.webview.utils.ExchangeWebviewConfig
import com.norvino.smartboxbeneficiary.views.webview.utils.UpsellWebviewConfig
import com.norvino.smartboxbeneficiary.views.webview.utils.WebviewCloseReason
import com.norvino.smartboxbeneficiary.views.webview.utils.WebviewConfig

/**
 * The client of the webview fragment. It tells the host (the fragment's activity, when it is a
 * [WebviewCallback]) when a page loads, and when the page reaches a url that ends the webview:
 * the payment provider's redirect url of an upsell payment, or the success or cancel path of a box
 * exchange. After the auto-login POST ([handleRedirects]), the configured url is loaded once the
 * authentication page has finished.
 */
class WebviewClient(
    private val config: WebviewConfig,
    authUrl: String,
    handleRedirects: Boolean,
    private val fragment: Fragment
) : AuthUrlWebViewClient(authUrl, handleRedirects) {

    companion object {
        private const val TAG = "WebviewClient"
    }

    private val callback: WebviewCallback?
        get() = fragment.activity as? WebviewCallback

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
        handleUrl(view, request.url.toString())

    @Deprecated("Used below API 24")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = handleUrl(view, url)

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        callback?.setLoading(true)
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        Logger.logVerbose(TAG, "onPageFinished($url)")
        if (handleRedirects && url != null && url.startsWith(authUrl)) {
            // The session is open now: show the page the config asks for, once.
            handleRedirects = false
            view.loadUrl(config.url)
            return
        }
        callback?.setLoading(false)
        callback?.setForwardVisible(view.canGoForward())
    }

    /**
     * True when the url is not to be loaded: it closes the webview. A success page of an exchange
     * still loads; the host only learns that the exchange succeeded.
     */
    private fun handleUrl(view: WebView, url: String): Boolean {
        val reason = closeReasonOf(url)
        if (reason != null) {
            callback?.onCloseCause(reason, url)
            return reason != WebviewCloseReason.USER_CLOSE_BUTTON_SUCCESS
        }
        if (config.overrideLoading) {
            // Links of external pages stay in this webview.
            view.loadUrl(url)
            return true
        }
        return false
    }

    private fun closeReasonOf(url: String): WebviewCloseReason? {
        val path = Uri.parse(url).path.orEmpty()
        return when (config) {
            // The setting is the redirect's path (the booking call puts it after the shop's host).
            is UpsellWebviewConfig -> config.upsellRedirectUrl
                ?.takeIf { it.isNotBlank() && (url.startsWith(it) || path.startsWith(it)) }
                ?.let { WebviewCloseReason.REDIRECT_URL }
            is ExchangeWebviewConfig -> when {
                !config.successUrlPath.isNullOrBlank() && path.endsWith(config.successUrlPath) ->
                    WebviewCloseReason.USER_CLOSE_BUTTON_SUCCESS
                !config.cancelUrlPath.isNullOrBlank() && path.endsWith(config.cancelUrlPath) ->
                    WebviewCloseReason.WEBVIEW_CANCEL_URL
                else -> null
            }
            else -> null
        }
    }
}
