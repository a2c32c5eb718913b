/*
 * Shows a title and a message taken from SuccessViewModel, which is built from the
 * SuccessParameters in the intent. getMessage() supplies a pair: its first part fills the title
 * and its second the message. The Done button and the back key both go to the view model and do
 * not finish the activity here.
 */
package com.norvino.smartboxbeneficiary.views.success.activities

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.box.view.clicks
import com.norvino.smartboxbeneficiary.ui.success.SuccessViewModel
import com.norvino.smartboxbeneficiary.views.base.activities.BaseNorvinoBehaviourActivity
import com.norvino.smartboxbeneficiary.views.base.menu.ActivityMenuFactory
import com.norvino.smartboxbeneficiary.views.base.menu.MenuFactory
import com.norvino.smartboxbeneficiary.views.base.viewmodel.LambdaViewModelFactory
import com.norvino.smartboxbeneficiary.views.success.model.SuccessParameters

/**
 * "Box added" / "account created": a title and a message from SuccessScreenCommand; Done (or back)
 * goes to the homepage.
 */
class SuccessScreenActivity : BaseNorvinoBehaviourActivity<SuccessViewModel>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_success_screen)
        setSupportActionBar(findViewById(ResourceIds.success_screen_toolbar))
        title = ""

        viewModel.bindClicks(findViewById<Button>(ResourceIds.success_screen_done_button).clicks().map { Unit })
        // A null pair is ignored, so the texts already shown stay.
        viewModel.getMessage().observe(this, Observer { message ->
            message ?: return@Observer
            findViewById<TextView>(ResourceIds.success_screen_title).text = message.first
            findViewById<TextView>(ResourceIds.success_screen_message).text = message.second
        })
    }

    /**
     * super is skipped, so leaving the screen depends only on onDone.
     */
    override fun onBackPressed() {
        viewModel.onDone()
    }

    override fun createEventHandler(): MenuFactory = ActivityMenuFactory(this)

    override fun createViewModel(): SuccessViewModel {
        // A missing extra yields three empty strings instead of a crash.
        val parameters = intent.getParcelableExtra<SuccessParameters>(SUCCESS_PARAMETERS)
            ?: SuccessParameters("", "", "")
        // After a configuration change the existing view model is reused and this factory is not
        // called.
        return ViewModelProviders.of(this, LambdaViewModelFactory { SuccessViewModel(application, parameters) })
            .get(SuccessViewModel::class.java)
    }

    companion object {
        /** The key that SuccessScreenCommand writes. */
        const val SUCCESS_PARAMETERS = "SuccessScreenActivity.SUCCESS_PARAMETERS"
    }
}
