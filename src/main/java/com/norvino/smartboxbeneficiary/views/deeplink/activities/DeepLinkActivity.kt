package com.norvino.smartboxbeneficiary.views.deeplink.activities

import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.system.DeepLinkInfo
import com.norvino.smartboxbeneficiary.views.base.activities.BaseNorvinoBehaviourActivity
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.menu.ActivityMenuFactory
import com.norvino.smartboxbeneficiary.views.base.menu.MenuFactory
import com.norvino.smartboxbeneficiary.views.base.viewmodel.LambdaViewModelFactory
import com.norvino.smartboxbeneficiary.views.deeplink.DeepLinkViewModel

/**
 * Resolves the deep link of its intent (a push notification's) and hands over to the screen it
 * names; it shows a progress indicator meanwhile and leaves the back stack once it has routed.
 */
class DeepLinkActivity : BaseNorvinoBehaviourActivity<DeepLinkViewModel>() {

    companion object {
        const val TYPE_OF_DEEP_LINK = "OpenDeepLinkCommand.TYPE_OF_DEEP_LINK"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.loading_layout)

        if (savedInstanceState == null) {
            viewModel.handleDeepLink()
        }
    }

    override fun createEventHandler(): MenuFactory = ActivityMenuFactory(this) {
        finish()
        // A Transition (bring to front) only closes this screen; the others open their screen.
        it is NavigationDestination.Transition
    }

    override fun createViewModel(): DeepLinkViewModel {
        val deepLinkInfo = intent.getParcelableExtra<DeepLinkInfo>(TYPE_OF_DEEP_LINK)
        val factory = LambdaViewModelFactory { DeepLinkViewModel(application, deepLinkInfo) }
        return ViewModelProviders.of(this, factory).get(DeepLinkViewModel::class.java)
    }
}
