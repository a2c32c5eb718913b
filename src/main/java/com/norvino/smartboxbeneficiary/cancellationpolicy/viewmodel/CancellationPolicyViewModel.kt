/*
 * Backs the cancellation policy screen by turning each app state update into LiveData that the UI
 * observes. updateState looks up the box activity for the voucher first and then reads the content
 * status. A null status calls ContentState.updateCancellationPolicy, FAILED publishes the error,
 * and LOADED publishes the policy text. policyDetails joins that text with the voucher id and the
 * latest activity. clearError, reload and close send actions back to the store or emit navigation
 * events.
 */
package com.norvino.smartboxbeneficiary.cancellationpolicy.viewmodel

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.errors.AppError
import com.norvino.smartboxbeneficiary.services.activities.ActivityDataSource
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.state.actions.ContentActions
import com.norvino.smartboxbeneficiary.state.states.ContentState
import com.norvino.smartboxbeneficiary.state.states.ContentStatus
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.di.AnalyticsManager
import com.norvino.smartboxbeneficiary.system.tracking.event.CancellationPolicyOverlayViewed
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher
import com.norvino.smartboxbeneficiary.system.utilities.Logger.logVerbose
import com.norvino.smartboxbeneficiary.livedata.LiveDataUtils
import com.norvino.smartboxbeneficiary.util.map
import com.norvino.smartboxbeneficiary.views.base.event.navigation.NavigateBack
import com.norvino.smartboxbeneficiary.views.base.viewmodel.BaseNorvinoBehaviourViewModel
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.ConnectivityBehaviour
import com.norvino.smartboxbeneficiary.views.cancellationpolicy.model.CancellationPolicyParameters
import org.koin.android.ext.android.getKoin

class CancellationPolicyViewModel(application: Application, private val parameters: CancellationPolicyParameters) : BaseNorvinoBehaviourViewModel(application) {

    companion object {

        private const val TAG = "CancellationPolicyViewModel"

    }

    private val activityService: ActivityDataSource by getApplication<Application>().getKoin().inject()

    private val actionDispatcher: AnalyticsManager by getApplication<Application>().getKoin().inject()

    val error: LiveData<AppError?>
        get() = mutableError

    /**
     * Each read of this property calls map again. The activity is taken from activityLiveData's
     * current value whenever a text is mapped, and is not observed itself, so an activity that
     * arrives later shows up only with the next text update.
     */
    val policyDetails: LiveData<Triple<String, String, BoxActivity?>>
        get() = policyText.map { policy -> Triple(policy, parameters.voucherId, activityLiveData.value)}

    private val policyText = MutableLiveData<String>()
    private val mutableError = MutableLiveData<AppError?>()
    private val activityLiveData = MutableLiveData<BoxActivity?>()
    private val viewState: ConnectivityBehaviour


    init {
        viewState = ConnectivityBehaviour()
        addBehaviour(viewState)
        // The overlay-viewed event carries both ids and is bound once for each view model
        // instance.
        actionDispatcher.bindComponent(CancellationPolicyOverlayViewed(parameters.voucherId, parameters.activityId))
    }

    private fun loadActivity(state: NorvinoState) {
        // Without an activity id no lookup is made. A lookup that returns null exits early and
        // keeps any activity published before.
        if (parameters.activityId != null) {
            val boxActivity = activityService.findActivity(parameters.voucherId, parameters.activityId) ?: return
            LiveDataUtils.update(activityLiveData, boxActivity)
        }
    }

    private fun updateCancellationPolicy(state: NorvinoState) {
        logVerbose(TAG, "updateCancellationPolicy status(${state.content.status})")
        // For example, a LOADED status with null content publishes an empty string, while statuses
        // other than null, FAILED and LOADED change nothing.
        when (state.content.status) {
            null -> ContentState.updateCancellationPolicy(false, contentState = state.content)
            ContentStatus.FAILED -> {
                LiveDataUtils.update(mutableError, state.content.error)
            }
            ContentStatus.LOADED -> LiveDataUtils.update(policyText, state.content.content.orEmpty())
            else -> {
                //Nothing to do here.
            }
        }
    }

    fun clearError() {
        StoreDispatcher.dispatchAction(ContentActions.ClearError)
    }

    fun reload() {
        // Before the first state arrives there is nothing to reload, so the call is ignored.
        val state = currentState ?: return
        ContentState.updateCancellationPolicy(false, contentState = state.content)
    }

    /**
     * Nothing is saved or restored here; the screen is rebuilt from the state updates it receives.
     */
    override fun restoreInstanceState(savedInstanceState: Bundle?) {
        logVerbose(TAG, "restoreInstanceState")
    }

    override fun saveInstanceState(outState: Bundle?) {
        logVerbose(TAG, "saveInstanceState")
    }

    override fun updateState(newState: NorvinoState) {
        logVerbose(TAG, "updateState")
        // The activity is stored before the policy text is published, so the text mapping can read
        // the activity from the same state.
        loadActivity(newState)
        updateCancellationPolicy(newState)
        super.updateState(newState)
    }

    fun close() {
        // Closing leaves no enter animation and slides the overlay out.
        eventEmitter.setScreenEvent(NavigateBack(animationEnter = R.anim.do_nothing, animationExit = R.anim.slide_out))
    }

}
