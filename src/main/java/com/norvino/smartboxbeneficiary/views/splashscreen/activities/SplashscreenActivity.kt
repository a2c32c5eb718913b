package com.norvino.smartboxbeneficiary.views.splashscreen.activities

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.box.view.setVisible
import com.norvino.smartboxbeneficiary.models.notifications.CheetahPushNotification
import com.norvino.smartboxbeneficiary.state.actions.GlobalActions
import com.norvino.smartboxbeneficiary.system.AppUpdateChecker
import com.norvino.smartboxbeneficiary.system.DeepLinkInfo
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher
import com.norvino.smartboxbeneficiary.views.base.Cancellable
import com.norvino.smartboxbeneficiary.views.base.activities.BaseNorvinoBehaviourActivity
import com.norvino.smartboxbeneficiary.views.base.menu.ActivityMenuFactory
import com.norvino.smartboxbeneficiary.views.base.menu.MenuFactory
import com.norvino.smartboxbeneficiary.views.base.models.dialog.DialogInternetState
import com.norvino.smartboxbeneficiary.views.base.models.dialog.DialogNone
import com.norvino.smartboxbeneficiary.views.base.models.dialog.DialogUpdateVersion
import com.norvino.smartboxbeneficiary.views.base.viewmodel.LambdaViewModelFactory
import com.norvino.smartboxbeneficiary.viewmodels.splash.base.BaseNorvinoBehaviourViewModel as SplashScreenViewModel

/**
 * The launcher. It shows the logo while the view model sets the app up (locale, retail session,
 * remote config and its gates), then the view model routes to the first screen once the logo
 * animation has ended while connected, the gates let the app through, and the device token has
 * arrived or timed out.
 */
class SplashscreenActivity : BaseNorvinoBehaviourActivity<SplashScreenViewModel>() {

    /** The startup gates' outcome (the view model's last dialog event); null until they have run. */
    private var gateEvent: Cancellable? = null

    /** The view model's wasAnimated: the logo has faded in and the store reports a connection. */
    private var animatedOnline = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splashscreen)
        supportActionBar?.hide()

        observeViewModel()
        if (savedInstanceState == null) {
            viewModel.onSetup()
        }
        animateLogo()
    }

    private fun observeViewModel() {
        viewModel.wasAnimated.observe(this, Observer {
            findViewById<View>(ResourceIds.splashscreen_logo_color).setVisible(it == true)
            animatedOnline = it == true
            continueWhenAllowed()
        })
        viewModel.loadingVisible.observe(this, Observer {
            Logger.logVerbose(TAG, "connected($it)")
        })
        viewModel.message.observe(this, Observer {
            Logger.logVerbose(TAG, "device token($it)")
        })
        viewModel.detailsLiveData.observe(this, Observer {
            Logger.logVerbose(TAG, "retailer loaded($it)")
        })
        viewModel.navigationLiveData.observe(this, Observer {
            Logger.logVerbose(TAG, "setup done")
        })
    }

    /**
     * Fades the logo in; at its end the view model may route on (see [continueWhenAllowed]).
     */
    private fun animateLogo() {
        findViewById<ImageView>(ResourceIds.splashscreen_logo).apply {
            alpha = 0f
            animate().alpha(1f).setDuration(LOGO_ANIMATION_MS).withEndAction {
                viewModel.markAnimated()
            }.start()
        }
    }

    /**
     * The base shows the update, OS and maintenance dialogs; a failed connectivity gate is handed
     * to the store, whose offline state shows the connectivity banner until the network returns.
     */
    override fun onViewEvent(viewEvent: Cancellable) {
        super.onViewEvent(viewEvent)
        if (viewEvent is DialogInternetState) {
            // wasAnimated turns true again once the store is told that the network is back.
            animatedOnline = false
            StoreDispatcher.dispatchAction(GlobalActions.HasConnectivity(false))
        }
        gateEvent = viewEvent
        continueWhenAllowed()
    }

    /**
     * Releases the view model's route (its onStop) once the logo is shown while connected and the
     * gates let the app through: all passed, only the connection failed (the route then waits for
     * it to return), or an update is only suggested. A forced update, a deprecated OS or the
     * maintenance mode keep the app on its dialog.
     */
    private fun continueWhenAllowed() {
        val gate = gateEvent
        val through = gate is DialogNone || gate is DialogInternetState ||
                (gate is DialogUpdateVersion && gate.state == AppUpdateChecker.UpdateState.SUGGEST)
        if (animatedOnline && through) {
            viewModel.onStop()
        }
    }

    override fun createEventHandler(): MenuFactory = ActivityMenuFactory(this)

    override fun createViewModel(): SplashScreenViewModel {
        val deepLinkInfo = readDeepLinkInfo()
        val factory = LambdaViewModelFactory { SplashScreenViewModel(application, deepLinkInfo) }
        return ViewModelProviders.of(this, factory).get(SplashScreenViewModel::class.java)
    }

    /**
     * The link that SplashscreenCommand (or a notification) wrote into the extras; null without one.
     */
    private fun readDeepLinkInfo(): DeepLinkInfo? {
        val extras = intent?.extras ?: return null
        val type = extras.getString("type_value") ?: return null
        val notification = extras.getSerializable(DeepLinkInfo.NOTIFICATION) as? CheetahPushNotification
        return DeepLinkInfo.from(intent, type, extras.getString("boxId"), extras.getString("activityId"), notification)
    }

    companion object {
        private const val TAG = "SplashscreenActivity"
        private const val LOGO_ANIMATION_MS = 1000L
    }
}
