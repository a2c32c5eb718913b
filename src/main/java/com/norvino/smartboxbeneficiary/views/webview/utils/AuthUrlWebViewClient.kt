/*
 * Open WebViewClient base that holds an authUrl and a mutable handleRedirects flag for subclasses.
 */
package com.norvino.smartboxbeneficiary.views.webview.utils

import android.webkit.WebViewClient

open class AuthUrlWebViewClient(
    val authUrl: String,
    var handleRedirects: Boolean
) : WebViewClient()
