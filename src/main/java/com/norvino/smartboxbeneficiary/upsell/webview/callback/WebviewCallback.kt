/*
 * Receives a webview's forward and back visibility, loading state and close reasons, while page
 * progress is optional because setPageProgress defaults to doing nothing.
 */
package com.norvino.smartboxbeneficiary.upsell.webview.callback

import com.norvino.smartboxbeneficiary.views.webview.utils.WebviewCloseReason

interface WebviewCallback {
    fun setForwardVisible(forwardVisible: Boolean)
    fun setBackVisible(backVisible: Boolean)
    fun setLoading(loading: Boolean)
    fun setPageProgress(progress: Int) {}
    fun onCloseCause(closeCause: WebviewCloseReason, url: String)
}
