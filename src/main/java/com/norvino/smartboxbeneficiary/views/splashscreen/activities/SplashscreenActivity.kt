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
import com.norvino.smartboxbeneficiary.system.DeepLinkInfo
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.views.base.activities.BaseNorvinoBehaviourActivity
import com.norvino.smartboxbeneficiary.views.base.menu.ActivityMenuFactory
import com.norvino.smartboxbeneficiary.views.base.menu.MenuFactory
import com.norvino.smartboxbeneficiary.views.base.viewmodel.LambdaViewModelFactory
import com.norvino.smartboxbeneficiary.viewmodels.splash.base.BaseNorvinoBehaviourViewModel as SplashScreenViewModel

/**
 * The launcher. It shows the logo while the view model sets the app up (locale, retail session,
 * remote config and its gates), then the view model routes to the first screen once the logo
 * animation has ended and the device token has arrived or timed out.
 */
class SplashscreenActivity : BaseNorvinoBehaviourActivity<SplashScreenViewModel>() {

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
     * Fades the logo in; at its end the view model may route on.
     */
    private fun animateLogo() {
        findViewById<ImageView>(ResourceIds.splashscreen_logo).apply {
            alpha = 0f
            animate().alpha(1f).setDuration(LOGO_ANIMATION_MS).withEndAction {
                viewModel.markAnimated()
                viewModel.onStop()
            }.start()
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
