/*
 * Shows a WebView set up from a WebviewConfig passed in the fragment arguments. After the view is
 * inflated, configureWebView turns on JavaScript and DOM storage and sets the page client and a
 * progress relay to the host. Then loadConfiguredUrl either posts an authentication query or loads
 * the configured URL. The host activity is reached through WebviewCallback when it implements it.
 * The WebView's cache, history and form data are cleared each time the fragment stops.
 */
package com.norvino.smartboxbeneficiary.views.webview.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.upsell.webview.callback.WebviewCallback
import com.norvino.smartboxbeneficiary.system.RemoteConfiguration
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import androidx.core.os.bundleOf
import com.norvino.smartboxbeneficiary.util.extensions.ifAllNotNull
import com.norvino.smartboxbeneficiary.util.getAuthenticationLink
import com.norvino.smartboxbeneficiary.views.base.fragments.BaseFragment
import com.norvino.smartboxbeneficiary.views.webview.utils.WebviewConfig
import com.norvino.smartboxbeneficiary.views.webview.utils.WebviewEndpointProvider

class WebViewFragment : BaseFragment() {

    /**
     * Null when the host does not implement WebviewCallback, and then back-button and progress
     * calls are skipped.
     */
    private var listener: WebviewCallback? = null

    // The webview of the layout (webview_fragment); read while the view exists.
    private val webview_id: WebView
        get() = requireView().findViewById(R.id.webview_id)

    /**
     * Read once on first use. It is null without arguments, and then no page is loaded and no
     * client is set.
     */
    private val config: WebviewConfig? by lazy {
        arguments?.getParcelable<WebviewConfig>("WebViewFragment.webviewConfig")
    }

    companion object {

        fun newInstance(webviewConfig: WebviewConfig): WebViewFragment {
            return WebViewFragment().apply {
                // The same key must be used here and in config, or config reads null.
                arguments = bundleOf("WebViewFragment.webviewConfig" to webviewConfig)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? WebviewCallback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.webview_fragment, container, false)
    }

    override fun onStop() {
        super.onStop()
        // Runs while the view still exists, as the webview_id getter's requireView needs.
        webview_id?.clearCache(true)
        webview_id?.clearHistory()
        webview_id?.clearFormData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Settings and clients are applied before the first load so the first page uses them.
        configureWebView()

        val webView: WebView = webview_id

        loadConfiguredUrl(webView)
    }

    private fun loadConfiguredUrl(webView: WebView) {
        config?.let { config ->
            if (config.isPost) {
                val url: String = RemoteConfiguration.getAuthenticationLink()
                val postData = WebviewEndpointProvider.buildAuthQuery().toByteArray()
                webView.postUrl(url, postData)
            } else {
                webView.loadUrl(config.url)
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebView() {

        listener?.setBackVisible(true)

        // flags for javascript and caching
        with(webview_id.settings) {
            javaScriptEnabled = true
            domStorageEnabled = true // data caching
            loadWithOverviewMode = true
            useWideViewPort = true
        }

        webview_id.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        config?.let { config ->
            webview_id?.webViewClient = WebviewClient(
                config,
                RemoteConfiguration.getAuthenticationLink(),
                config.isPost,
                this)
        }

        // Progress values run from 0 to 100 and are passed on at every change.
        webview_id?.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                Logger.logVerbose("WebViewFragment", "onProgressChanged($newProgress)")
                listener?.setPageProgress(newProgress)
            }
        }
    }

    /**
     * Hands the listener and web view to WebviewLoadHandler through ifAllNotNull.
     */
    private fun reloadWebView() {
        ifAllNotNull(listener, webview_id, block = WebviewLoadHandler)
    }
}
