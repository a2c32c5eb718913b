/*
 * Base for landing fragment view models that share the activity view model's state and expose only
 * its box as derived LiveData; no instance state is saved or restored.
 */
package com.norvino.smartboxbeneficiary.landing

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.util.map
import com.norvino.smartboxbeneficiary.views.base.viewmodel.BaseViewModel
import com.norvino.smartboxbeneficiary.views.landing.models.LandingFragmentParameters

abstract class LandingFragmentViewModel(
    application: Application,
    private val activityViewModel: LandingActivityViewModel,
    private val landingFragmentParameters: LandingFragmentParameters
) : BaseViewModel(application) {

    /**
     * Emits null until a box loads, after applyLandingFilter resets it, and while a failed fetch
     * leaves it unset.
     */
    val boxes: LiveData<Box?> = activityViewModel.viewStates.map { it.box }

    override fun saveInstanceState(bundle: Bundle?) {
    }

    override fun restoreInstanceState(bundle: Bundle?) {
    }

}
