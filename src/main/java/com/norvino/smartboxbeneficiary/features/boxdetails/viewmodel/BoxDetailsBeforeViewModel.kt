/*
 * Exposes the first temporary box from store state as LiveData and turns toolbar, register and
 * login clicks into store actions and screen navigation events. The three click streams are
 * merged, throttled together and dispatched by a numeric tag, and the subscription is added to
 * disposables. The source type passed at construction is kept and forwarded to the pager
 * destination on a register click.
 */
package com.norvino.smartboxbeneficiary.features.boxdetails.viewmodel

import android.app.Application
import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.box.view.throttleClicks
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.di.AnalyticsManager
import com.norvino.smartboxbeneficiary.system.tracking.event2.LoginClickedAction
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.viewmodel.BaseNorvinoBehaviourViewModel
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.ConnectivityBehaviour

import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo

import org.koin.android.ext.android.inject

class BoxDetailsBeforeViewModel(application: Application, sourceType: Int) : BaseNorvinoBehaviourViewModel(application) {

    companion object {
        const val TAG = "BoxDetailsBeforeViewModel"
    }

    /**
     * Resolved lazily from the application's Koin container on first use, and used only to send
     * the login-click analytics event.
     */
    private val boxService: AnalyticsManager by NorvinoApplication.getInstance().inject()

    private val boxLiveData = MutableLiveData<Box>()
    /**
     * Holds the constructor's sourceType, which is read back when navigating to the pager.
     */
    private val sourceTypeLiveData = MutableLiveData<Int>()
    private val viewStateHolder: ConnectivityBehaviour = ConnectivityBehaviour()

    init {
        sourceTypeLiveData.value = sourceType
        addBehaviour(viewStateHolder)
    }

    /**
     * Same effect as a toolbar click arriving through bindClicks, but not throttled.
     */
    fun onToolbarClick() {
        clearTempBox()
    }

    fun bindClicks(toolbarClick: Observable<Unit>, registerClick: Observable<Unit>, loginClick: Observable<Unit>) {
        // Each stream is tagged 1, 2 or 3, so the single subscriber can tell the sources apart
        // after merging.
        val merged = Observable.merge(
                toolbarClick
                    .map { 1 },
                registerClick
                        .map { 2 },
                loginClick
                        .map { 3 }
        )

        // Throttled after merging, so the three buttons share one throttle rather than having one
        // each.
        merged
                .throttleClicks()
                .subscribe({
                    when (it) {
                        1 -> clearTempBox()
                        2 -> navigateWithSourceType()
                        3 -> navigateToBoxDetails()
                    }
                }, {
                    // An error ends the merged subscription, and later clicks go unhandled until
                    // bindClicks runs again.
                    Logger.logWarningWithThrowable(TAG, "There was an error in merge of toolbar, register, login", it)
                })
                .addTo(disposables)
    }

    fun getBoxLiveData(): LiveData<Box> {
        return boxLiveData
    }

    override fun updateState(newState: NorvinoState) {
        // An empty list posts nothing, so the last posted box stays in place. postValue
        // hands the value to the main thread, and only the latest value posted before delivery is
        // seen.
        newState.boxes.tempBoxes.listOfBoxes.firstOrNull()?.let { boxLiveData.postValue(it) }
        super.updateState(newState)
    }

    /**
     * No state is saved or restored here.
     */
    override fun restoreInstanceState(bundle: Bundle?) {
    }

    override fun saveInstanceState(bundle: Bundle?) {
    }

    // region nav
    private fun clearTempBox() {
        // Clears the temporary box in the store, then asks the screen to hide its banner.
        StoreDispatcher.dispatchAction(BoxesActions.ClearTempBox)
        eventEmitter.setScreenEvent(NavigationDestination.HideBanner(true))
    }

    private fun navigateToBoxDetails() {
        // The analytics event is sent before the login navigation event is emitted.
        boxService.bindComponent(LoginClickedAction(AnalyticsScreen.BOX_DETAILS_BEFORE))
        eventEmitter.setScreenEvent(NavigationDestination.Login)
    }

    private fun navigateWithSourceType() {
        // Falls back to 1, the manual source screen
        eventEmitter.setScreenEvent(NavigationDestination.Pager(sourceTypeLiveData.value ?: 1))
    }
    // endregion

}
