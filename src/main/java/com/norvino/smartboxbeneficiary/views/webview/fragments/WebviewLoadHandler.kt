package com.norvino.smartboxbeneficiary.views.webview.fragments

import android.webkit.WebView
import com.norvino.smartboxbeneficiary.upsell.webview.callback.WebviewCallback

/**
 * Reloads the page of the webview and tells its host that it is loading.
 */
object WebviewLoadHandler : (WebviewCallback, WebView) -> Unit {
    override fun invoke(callback: WebviewCallback, webView: WebView) {
        callback.setLoading(true)
        webView.reload()
    }
}
