/*
 * Shows the logged-out start screen with the action bar hidden. It hands the register clicks, the
 * login clicks and the logo's long presses to RegisterBoxLoginViewModel, which decides what each
 * one opens. A Transition destination leaves through the framework's back handling.
 */
package com.norvino.smartboxbeneficiary.views.registerboxlogin.activities

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import androidx.lifecycle.ViewModelProviders
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.box.view.clicks
import com.norvino.smartboxbeneficiary.box.view.longClicks
import com.norvino.smartboxbeneficiary.registerbox.login.RegisterBoxLoginViewModel
import com.norvino.smartboxbeneficiary.views.base.activities.BaseNorvinoBehaviourActivity
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.menu.ActivityMenuFactory
import com.norvino.smartboxbeneficiary.views.base.menu.MenuFactory

/**
 * The start screen of a logged-out user: register a box or log in. A long press on the logo opens
 * the retail login when remote config's retail assistant toggle is on.
 */
class RegisterBoxLoginActivity : BaseNorvinoBehaviourActivity<RegisterBoxLoginViewModel>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_box_login)
        supportActionBar?.hide()

        // Register clicks are the first argument and login clicks the second. Both are plain Unit
        // streams, so only their order tells them apart.
        viewModel.bindRegisterAndLogin(
            findViewById<Button>(ResourceIds.register_login_register_button).clicks().map { Unit },
            findViewById<Button>(ResourceIds.register_login_login_button).clicks().map { Unit }
        )
        // Long presses are mapped to Unit like the clicks, so the view model learns only that a
        // press happened.
        viewModel.bindLogoLongClick(
            findViewById<ImageView>(ResourceIds.register_login_logo).longClicks().map { Unit }
        )
    }

    override fun createEventHandler(): MenuFactory = ActivityMenuFactory(this) {
        when (it) {
            is NavigationDestination.Transition -> {
                // super.onBackPressed is called directly; true marks the Transition handled, and
                // other destinations return false.
                super.onBackPressed()
                true
            }
            else -> false
        }
    }

    /**
     * No factory is given, so the default provider builds the view model and needs a constructor
     * it can call.
     */
    override fun createViewModel(): RegisterBoxLoginViewModel =
        ViewModelProviders.of(this).get(RegisterBoxLoginViewModel::class.java)
}
