/*
 * Base of the web view screens whose subclasses only supply the view model. On first creation the
 * intent's WebviewConfig is put into a WebViewFragment. Clicks on back, forward and close go to
 * the view model and come back as events: the WebView moves through its history, or the view model
 * gets a close cause with the current url. The fragment's page reports loading and navigation
 * state through WebviewCallback, which updates the buttons directly and the loading state through
 * the view model. Back presses walk the page history before closing.
 */
package com.norvino.smartboxbeneficiary.views.webview.activities

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.lifecycle.Observer
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.box.view.clicks
import com.norvino.smartboxbeneficiary.box.view.setVisibleOrGone
import com.norvino.smartboxbeneficiary.box.view.setVisibleOrInvisible
import com.norvino.smartboxbeneficiary.upsell.webview.callback.WebviewCallback
import com.norvino.smartboxbeneficiary.upsellwebview.WebviewViewModel
import com.norvino.smartboxbeneficiary.views.base.activities.BaseNorvinoBehaviourActivity
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.menu.ActivityMenuFactory
import com.norvino.smartboxbeneficiary.views.base.menu.MenuFactory
import com.norvino.smartboxbeneficiary.views.webview.fragments.WebViewFragment
import com.norvino.smartboxbeneficiary.views.webview.utils.WebviewCloseReason
import com.norvino.smartboxbeneficiary.views.webview.utils.WebviewConfig

/**
 * The web view screens that show a [WebviewConfig] in a [WebViewFragment] under a bar with back,
 * forward and close buttons (layout activity_webview). The extras carry the "WebviewActivity."
 * prefix that their commands write.
 */
abstract class WebviewActivity<VM : WebviewViewModel> : BaseNorvinoBehaviourActivity<VM>(), WebviewCallback {

    companion object {
        /**
         * Intent extra keys shared with the commands that open these screens, so any change must
         * be made on both sides.
         */
        const val CONFIG_NAME_EXTRA = "WebviewActivity.CONFIG_NAME_EXTRA"
        const val WEBVIEW_ANALYTICS_SCREEN_NAME = "WebviewActivity.WEBVIEW_ANALYTICS_SCREEN_NAME"
        const val VOUCHER_ID = "WebviewActivity.VOUCHER_ID"
    }

    /**
     * Read from the intent on each access. It is null when the extra is missing, and then no
     * fragment is added.
     */
    protected val webviewConfig: WebviewConfig?
        get() = intent.getParcelableExtra(CONFIG_NAME_EXTRA)

    /**
     * An empty string when the intent carries no voucher id.
     */
    protected val voucherId: String
        get() = intent.getStringExtra(VOUCHER_ID).orEmpty()

    private val webView: WebView?
        get() = findViewById(R.id.webview_id)

    /**
     * An empty string when there is no WebView yet or it has no url.
     */
    private val currentUrl: String
        get() = webView?.url.orEmpty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)

        // Only on first creation. After recreation the fragment manager restores the fragment
        // itself, and adding another would load the page twice.
        if (savedInstanceState == null) {
            webviewConfig?.let {
                supportFragmentManager.beginTransaction()
                    .replace(ResourceIds.activity_webview_webview_container, WebViewFragment.newInstance(it))
                    .commit()
            }
        }
        bindViewModel()
    }

    private fun bindViewModel() {
        val back = findViewById<View>(ResourceIds.activity_webview_button_backward)
        val forward = findViewById<View>(ResourceIds.activity_webview_button_forward)
        // The view model takes back, forward and close clicks in this order, each mapped to Unit.
        viewModel.bindButtons(
            back.clicks().map { Unit },
            forward.clicks().map { Unit },
            findViewById<View>(ResourceIds.activity_webview_button_close).clicks().map { Unit }
        )

        viewModel.getLoading().observe(this, Observer {
            findViewById<View>(ResourceIds.activity_webview_loading_container).setVisibleOrGone(it == true)
        })
        // A null value changes nothing, and one flag enables or disables both buttons together.
        viewModel.getNavigationEnabled().observe(this, Observer {
            it ?: return@Observer
            back.isEnabled = it
            forward.isEnabled = it
        })
        viewModel.getBackEvents().observe(this, Observer {
            // Does nothing when the WebView is missing or has no back history.
            webView?.takeIf { it.canGoBack() }?.goBack()
        })
        viewModel.getForwardEvents().observe(this, Observer {
            webView?.takeIf { it.canGoForward() }?.goForward()
        })
        // A close-button click comes back as an event and is reported with USER_CLOSE_BUTTON and
        // the url currently shown.
        viewModel.getCloseEvents().observe(this, Observer {
            viewModel.onClose(WebviewCloseReason.USER_CLOSE_BUTTON, currentUrl)
        })
    }

    /**
     * Back goes back in the page's history while it can, and only then reports BACK_PRESS. The
     * base back handling is never called here, so closing is up to the view model.
     */
    override fun onBackPressed() {
        val webView = webView
        if (webView != null && webView.canGoBack()) {
            webView.goBack()
        } else {
            viewModel.onClose(WebviewCloseReason.BACK_PRESS, currentUrl)
        }
    }

    override fun setForwardVisible(forwardVisible: Boolean) {
        // Forward and back visibility from the page act on the buttons directly, unlike the
        // enabled state, which comes from the view model.
        findViewById<View>(ResourceIds.activity_webview_button_forward).setVisibleOrInvisible(forwardVisible)
    }

    override fun setBackVisible(backVisible: Boolean) {
        findViewById<View>(ResourceIds.activity_webview_button_backward).setVisibleOrInvisible(backVisible)
    }

    override fun setLoading(loading: Boolean) {
        viewModel.setLoading(loading)
    }

    override fun onCloseCause(closeCause: WebviewCloseReason, url: String) {
        viewModel.onClose(closeCause, url)
    }

    /**
     * A Transition destination finishes the activity with that destination's own enter and exit
     * animations, and any other destination is left unhandled.
     */
    override fun createEventHandler(): MenuFactory = ActivityMenuFactory(this) {
        when (it) {
            is NavigationDestination.Transition -> {
                finish()
                overridePendingTransition(it.enterAnim, it.exitAnim)
                true
            }
            else -> false
        }
    }
}
