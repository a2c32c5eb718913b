/*
 * Shows the payment page of an upsell booking in a WebViewFragment under a title and a countdown.
 * The view model is built from two required intent extras, and it feeds the title, the loading
 * container and time events. Each time event redraws the countdown, and a reset also opens a
 * dialog that cannot be cancelled and whose OK cancels the booking. Clicks on the back button
 * return as events that cancel the booking. System back and the page's close causes go to
 * viewModel.onClose with the current url.
 */
package com.norvino.smartboxbeneficiary.views.webview.activities.upsell

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.box.view.clicks
import com.norvino.smartboxbeneficiary.box.view.setVisibleOrGone
import com.norvino.smartboxbeneficiary.box.view.setVisibleOrInvisible
import com.norvino.smartboxbeneficiary.models.box.FullActivityId
import com.norvino.smartboxbeneficiary.state.states.CurrentActivityBooking
import com.norvino.smartboxbeneficiary.upsell.webview.callback.WebviewCallback
import com.norvino.smartboxbeneficiary.upsellwebview.UpsellPaymentWebviewViewModel
import com.norvino.smartboxbeneficiary.views.base.activities.BaseNorvinoBehaviourActivity
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.menu.ActivityMenuFactory
import com.norvino.smartboxbeneficiary.views.base.menu.MenuFactory
import com.norvino.smartboxbeneficiary.views.base.viewmodel.LambdaViewModelFactory
import com.norvino.smartboxbeneficiary.views.webview.fragments.WebViewFragment
import com.norvino.smartboxbeneficiary.views.webview.utils.WebviewCloseReason
import com.norvino.smartboxbeneficiary.views.webview.utils.WebviewConfig
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * The payment page of an upsell (the payment provider's page in a web view) under a countdown.
 * The app takes no payment: the page's redirect url hands the booking back to the view model,
 * which asks the server for the booking's status.
 */
class UpsellPaymentWebviewActivity : BaseNorvinoBehaviourActivity<UpsellPaymentWebviewViewModel>(), WebviewCallback {

    companion object {
        /**
         * The web config key has its own prefix, while the other two keys use the
         * "WebviewActivity." prefix. Each key must match the one the opening intent writes.
         */
        const val WEBCONFIG_EXTRA = "UpsellPaymentWebviewActivity.WEBCONFIG_EXTRA"
        const val FULL_ACTIVITY_ID = "WebviewActivity.FULL_ACTIVITY_ID"
        const val CURRENT_ACTIVITY_BOOKING = "WebviewActivity.CURRENT_ACTIVITY_BOOKING"
    }

    /**
     * Kept so that only one expiry dialog is shown and it can be dismissed in onDestroy.
     */
    private var expiredDialog: AlertDialog? = null

    private val webView: WebView?
        get() = findViewById(R.id.webview_id)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview_payment_upsell)

        if (savedInstanceState == null) {
            // WebviewConfig is parcelled through serialization, so an UpsellWebviewConfig keeps
            // its type and redirect url. The fragment is added only on first creation, and after
            // recreation it is restored.
            intent.getParcelableExtra<WebviewConfig>(WEBCONFIG_EXTRA)?.let {
                supportFragmentManager.beginTransaction()
                    .replace(ResourceIds.activity_webview_payment_upsell_webview_container, WebViewFragment.newInstance(it))
                    .commit()
            }
        }
        bindViewModel()
    }

    private fun bindViewModel() {
        viewModel.bindBackwardButton(
            findViewById<View>(ResourceIds.activity_webview_payment_upsell_button_backward).clicks().map { Unit }
        )

        viewModel.getLoading().observe(this, Observer {
            findViewById<View>(ResourceIds.activity_webview_payment_upsell_loading_container).setVisibleOrGone(it == true)
        })
        viewModel.activityData.observe(this, Observer {
            // The title is empty until the activity data has a basic info name.
            findViewById<TextView>(ResourceIds.activity_webview_payment_upsell_title).text = it?.basicInfo?.name.orEmpty()
        })
        // Null events are skipped. Every event redraws the countdown, and a ResetEvent also shows
        // the expiry dialog.
        viewModel.closeCauseData.observe(this, Observer { event ->
            event ?: return@Observer
            showRemaining(event)
            if (event is TimeManagerEvent.ResetEvent) {
                showExpired()
            }
        })
        viewModel.backwardEvents.observe(this, Observer {
            // A click on the back button reaches here as an event and cancels the booking; it does
            // not walk the page's history.
            viewModel.cancelBooking()
        })
    }

    private fun showRemaining(event: TimeManagerEvent) {
        // Negative remaining time is clamped to zero. For example, 125400 ms gives 125 s, shown as
        // "02:05", and -300 ms shows "00:00".
        val seconds = TimeUnit.MILLISECONDS.toSeconds(event.remainingMillis.coerceAtLeast(0))
        // The warning color is used for a WarningEvent, a ProgressEvent flagged isWarning, and a
        // ResetEvent.
        val warning = event is TimeManagerEvent.WarningEvent ||
                (event is TimeManagerEvent.ProgressEvent && event.isWarning) ||
                event is TimeManagerEvent.ResetEvent
        findViewById<TextView>(ResourceIds.activity_webview_payment_upsell_webview_countdown_display).apply {
            // %02d is a minimum width only, so 6000 s shows as "100:00". Locale.ROOT keeps the
            // digits ASCII.
            text = String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60)
            setTextColor(
                ContextCompat.getColor(
                    this@UpsellPaymentWebviewActivity,
                    if (warning) R.color.upsell_13web_countdown_warning else R.color.upsell_13web_countdown
                )
            )
        }
    }

    /**
     * The time to pay is over: the page is left and the booking process ends.
     */
    private fun showExpired() {
        // Repeated ResetEvents show only one dialog.
        if (expiredDialog != null) return
        // The dialog cannot be cancelled, so its OK button is the only way out, and it cancels the
        // booking.
        expiredDialog = AlertDialog.Builder(this)
            .setTitle(R.string.upsell_13web_countdown_expired_title)
            .setMessage(R.string.upsell_13web_countdown_expired_message)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { _, _ -> viewModel.cancelBooking() }
            .show()
    }

    override fun onDestroy() {
        // Dismissed before the activity goes, so the dialog's window is not left on a destroyed
        // activity. Clearing the field lets a later reset build a new one.
        expiredDialog?.dismiss()
        expiredDialog = null
        super.onDestroy()
    }

    override fun onBackPressed() {
        // The base back handling is not called, so the activity closes only if the view model acts
        // on BACK_PRESS.
        viewModel.onClose(WebviewCloseReason.BACK_PRESS, webView?.url.orEmpty())
    }

    override fun setForwardVisible(forwardVisible: Boolean) {
    }

    override fun setBackVisible(backVisible: Boolean) {
        // Hides or shows the back button as the page reports it.
        findViewById<View>(ResourceIds.activity_webview_payment_upsell_button_backward).setVisibleOrInvisible(backVisible)
    }

    override fun setLoading(loading: Boolean) {
        viewModel.setLoading(loading)
    }

    override fun onCloseCause(closeCause: WebviewCloseReason, url: String) {
        viewModel.onClose(closeCause, url)
    }

    override fun createEventHandler(): MenuFactory = ActivityMenuFactory(this) {
        when (it) {
            is NavigationDestination.Transition -> {
                // A Transition destination finishes the activity, and any other destination is
                // left unhandled.
                finish()
                true
            }
            else -> false
        }
    }

    override fun createViewModel(): UpsellPaymentWebviewViewModel {
        // The intent must carry both extras, because a missing one throws a NullPointerException
        // here. They are read before the factory so that the lambda captures fixed values.
        val fullActivityId = intent.getParcelableExtra<FullActivityId>(FULL_ACTIVITY_ID)!!
        val currentActivityBooking = intent.getParcelableExtra<CurrentActivityBooking>(CURRENT_ACTIVITY_BOOKING)!!
        val factory = LambdaViewModelFactory {
            UpsellPaymentWebviewViewModel(application, fullActivityId, currentActivityBooking)
        }
        return ViewModelProviders.of(this, factory).get(UpsellPaymentWebviewViewModel::class.java)
    }
}
