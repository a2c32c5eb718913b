/*
 * Shows the cancellation terms that its view model loads for the CancellationPolicyParameters
 * passed in the intent. A loading view stays visible until either the policy details or an error
 * arrive. An error goes to onError and is then cleared on the view model. Back and the toolbar's
 * navigation button both go to viewModel.close() instead of finishing the screen directly.
 */
package com.norvino.smartboxbeneficiary.views.cancellationpolicy.activities

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.cancellationpolicy.viewmodel.CancellationPolicyViewModel
import com.norvino.smartboxbeneficiary.views.base.activities.BaseNorvinoBehaviourActivity
import com.norvino.smartboxbeneficiary.views.base.menu.ActivityMenuFactory
import com.norvino.smartboxbeneficiary.views.base.menu.MenuFactory
import com.norvino.smartboxbeneficiary.views.base.viewmodel.LambdaViewModelFactory
import com.norvino.smartboxbeneficiary.views.cancellationpolicy.model.CancellationPolicyParameters

/**
 * The cancellation terms of a booking (J30).
 */
class CancellationPolicyActivity : BaseNorvinoBehaviourActivity<CancellationPolicyViewModel>() {

    companion object {
        private const val PARAMETERS_KEY = "CancellationPolicyActivity.cancellationPolicyKey"
    }

    override fun createViewModel(): CancellationPolicyViewModel {
        // The extra is required: `!!` throws if the intent was started without it. The object is
        // rebuilt through CancellationPolicyParameters.CREATOR.
        val parameters: CancellationPolicyParameters = intent.getParcelableExtra(PARAMETERS_KEY)!!
        // ViewModelProviders keeps one instance per activity across configuration changes, so this
        // lambda runs only when no view model exists yet. Later calls reuse the existing instance,
        // with the parameters it was first built from.
        return ViewModelProviders.of(this, LambdaViewModelFactory {
            CancellationPolicyViewModel(application, parameters)
        }).get(CancellationPolicyViewModel::class.java)
    }

    override fun createEventHandler(): MenuFactory = ActivityMenuFactory(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cancellation_policy)

        findViewById<Toolbar>(ResourceIds.cancellation_policy_toolbar).setNavigationOnClickListener { viewModel.close() }

        val loading = findViewById<View>(ResourceIds.cancellation_policy_loading)
        // Only the first element of the details pair, the policy text, is shown. Null values are
        // skipped, so the loading view stays up.
        viewModel.policyDetails.observe(this, Observer {
            it ?: return@Observer
            loading.visibility = View.GONE
            findViewById<TextView>(ResourceIds.cancellation_policy_text).text = it.first
        })
        // The null check skips values that are not errors. clearError is called after onError so
        // the same error is not handled twice.
        viewModel.error.observe(this, Observer {
            it ?: return@Observer
            loading.visibility = View.GONE
            onError(it)
            viewModel.clearError()
        })
    }

    /**
     * super is not called, so the system back action never finishes this screen itself; leaving
     * always goes through the view model.
     */
    override fun onBackPressed() {
        viewModel.close()
    }
}
