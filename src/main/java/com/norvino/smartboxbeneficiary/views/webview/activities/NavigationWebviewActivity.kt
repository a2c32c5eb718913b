/*
 * Shows a WebviewConfig page inside the navigation drawer layout. The config travels from the
 * intent to viewModel.setWebviewConfig, then back through its LiveData, and the observer swaps in
 * a new WebViewFragment only for a config it has not shown yet. The page's WebviewCallback calls
 * come back here and go to the view model, whose LiveData enable the back and forward buttons,
 * show the loading container and fill the progress bar. Clicks on back and forward make the same
 * trip and return as events that move the WebView through its history. onNewIntent reuses this
 * activity for a new config.
 */
package com.norvino.smartboxbeneficiary.views.webview.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.box.view.clicks
import com.norvino.smartboxbeneficiary.box.view.setVisibleOrGone
import com.norvino.smartboxbeneficiary.upsell.webview.callback.WebviewCallback
import com.norvino.smartboxbeneficiary.upsellwebview.NavigationWebviewViewModel
import com.norvino.smartboxbeneficiary.views.base.activities.NavigationDrawerActivity
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.menu.DrawerMenuFactory
import com.norvino.smartboxbeneficiary.views.base.menu.MenuFactory
import com.norvino.smartboxbeneficiary.views.webview.fragments.WebViewFragment
import com.norvino.smartboxbeneficiary.views.webview.utils.WebviewCloseReason
import com.norvino.smartboxbeneficiary.views.webview.utils.WebviewConfig

/**
 * A web page of the navigation drawer (help), inside the drawer, with back and forward buttons.
 */
class NavigationWebviewActivity : NavigationDrawerActivity<NavigationWebviewViewModel>(), WebviewCallback {

    companion object {
        /**
         * Key of the WebviewConfig parcelable that is read in onCreate and onNewIntent.
         */
        const val CONFIG_NAME_EXTRA = "OpenNavigationWebviewCommand.CONFIG_NAME_EXTRA"
        const val WEBVIEW_ANALYTICS_SCREEN_NAME = "OpenNavigationWebviewCommand.WEBVIEW_ANALYTICS_SCREEN_NAME"
    }

    /**
     * The config whose fragment is in the container. A config equal to it, meaning the same class,
     * url, flags and item id, does not replace the fragment.
     */
    private var shownConfig: WebviewConfig? = null

    /**
     * Looked up on every use, because the WebView lives in the fragment and is null until that
     * fragment's view exists.
     */
    private val webView: WebView?
        get() = findViewById(R.id.webview_id)

    override val layoutId: Int
        get() = R.layout.activity_webview_navigation

    override val toolbar: Toolbar?
        get() = findViewById(ResourceIds.activity_webview_navigation_toolbar)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager has already restored the fragment. Marking the
        // intent's config as shown makes the observer skip it, so after a rotation the page is not
        // reloaded.
        if (savedInstanceState != null) {
            shownConfig = intent.getParcelableExtra(CONFIG_NAME_EXTRA)
        }
        bindViewModel()
        // The config is sent on every creation, and the observer alone decides whether it is new.
        viewModel.setWebviewConfig(intent.getParcelableExtra(CONFIG_NAME_EXTRA))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the intent makes later reads of CONFIG_NAME_EXTRA, such as on recreation, see
        // this config and not the one from the first launch.
        setIntent(intent)
        viewModel.setWebviewConfig(intent.getParcelableExtra(CONFIG_NAME_EXTRA))
    }

    private fun bindViewModel() {
        val back = findViewById<View>(ResourceIds.activity_webview_navigation_button_backward)
        val forward = findViewById<View>(ResourceIds.activity_webview_navigation_button_forward)
        viewModel.bindNavigationButtons(back.clicks().map { Unit }, forward.clicks().map { Unit })

        // Null configs and the config already shown are ignored, so only a different page triggers
        // a fragment replace.
        viewModel.getWebviewConfigLiveData().observe(this, Observer { config ->
            if (config != null && config != shownConfig) {
                shownConfig = config
                supportFragmentManager.beginTransaction()
                    .replace(ResourceIds.activity_webview_navigation_webview_container, WebViewFragment.newInstance(config))
                    .commit()
            }
        })
        viewModel.loading.observe(this, Observer {
            // A null loading value hides the container.
            findViewById<View>(ResourceIds.activity_webview_navigation_loading_container).setVisibleOrGone(it == true)
        })
        viewModel.getBackEnabled().observe(this, Observer { back.isEnabled = it == true })
        viewModel.getForwardEnabled().observe(this, Observer { forward.isEnabled = it == true })
        viewModel.getProgress().observe(this, Observer {
            // A null progress shows an empty bar.
            findViewById<ProgressBar>(ResourceIds.activity_webview_navigation_progress_bar_id).progress = it ?: 0
        })
        viewModel.getBackwardEvents().observe(this, Observer {
            // Does nothing when the WebView is missing or has no back history.
            webView?.takeIf { it.canGoBack() }?.goBack()
        })
        viewModel.getForwardEvents().observe(this, Observer {
            webView?.takeIf { it.canGoForward() }?.goForward()
        })
    }

    /**
     * Back is handled in this order: an open drawer is closed first, then the page goes back in
     * its history, and only then does the view model get BACK_PRESS with the current url, or an
     * empty string without a WebView.
     */
    override fun onBackPressed() {
        val webView = webView
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            super.onBackPressed()
        } else if (webView != null && webView.canGoBack()) {
            webView.goBack()
        } else {
            viewModel.handleCloseCause(WebviewCloseReason.BACK_PRESS, webView?.url.orEmpty())
        }
    }

    /**
     * Here forward and back visibility become enabled states in the view model, which the
     * observers above apply to the buttons.
     */
    override fun setForwardVisible(forwardVisible: Boolean) {
        viewModel.setForwardEnabled(forwardVisible)
    }

    override fun setBackVisible(backVisible: Boolean) {
        viewModel.setBackEnabled(backVisible)
    }

    override fun setLoading(loading: Boolean) {
        viewModel.mutableLoading.value = loading
    }

    override fun setPageProgress(progress: Int) {
        viewModel.setProgress(progress)
    }

    override fun onCloseCause(closeCause: WebviewCloseReason, url: String) {
        viewModel.handleCloseCause(closeCause, url)
    }

    /**
     * A Transition destination only finishes the activity, and any other destination is left
     * unhandled.
     */
    override fun createEventHandler(): MenuFactory = DrawerMenuFactory(this) {
        when (it) {
            is NavigationDestination.Transition -> {
                finish()
                true
            }
            else -> false
        }
    }

    /**
     * Scoped to this activity and built by the default provider, with no custom factory.
     */
    override fun createViewModel(): NavigationWebviewViewModel =
        ViewModelProviders.of(this).get(NavigationWebviewViewModel::class.java)
}
