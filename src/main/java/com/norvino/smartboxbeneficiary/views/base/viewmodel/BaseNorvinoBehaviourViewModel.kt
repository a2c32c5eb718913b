/*
 * Extends the base view model with an ordered list of StateObserver behaviours, and every new
 * application state passes through them before it is stored. updateState hands each behaviour the
 * old and new state, then lets the last ConnectivityBehaviour react to a box network error. It
 * then stores the state through the parent and finally runs checkAppReady, which raises update,
 * operating-system and maintenance dialogs as view events. A NavigationBehaviour is created at
 * construction, registered as the first behaviour, and carries the screen navigation events
 * exposed by getEvents. Retry, reload and reconnect all emit the same default transition event.
 */
package com.norvino.smartboxbeneficiary.views.base.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.state.actions.GlobalActions
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.DeprecatedOsGuard
import com.norvino.smartboxbeneficiary.system.LocaleManager
import com.norvino.smartboxbeneficiary.system.MaintenanceManager
import com.norvino.smartboxbeneficiary.system.RemoteConfiguration
import com.norvino.smartboxbeneficiary.system.AppUpdateChecker
import com.norvino.smartboxbeneficiary.system.AppUpdateChecker.UpdateState
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher
import com.norvino.smartboxbeneficiary.util.getHomeWebLink
import com.norvino.smartboxbeneficiary.util.hadNetworkError
import com.norvino.smartboxbeneficiary.views.base.models.dialog.DialogMaintenanceMode
import com.norvino.smartboxbeneficiary.views.base.models.dialog.DialogSystemVersionDeprecated
import com.norvino.smartboxbeneficiary.views.base.models.dialog.DialogUpdateVersion
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.ConnectivityBehaviour
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.NavigationBehaviour
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.StateObserver

abstract class BaseNorvinoBehaviourViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Behaviours are notified in the order they were added, so the event emitter registered in
     * init comes before anything a subclass adds.
     */
    private val mutableBehaviours: ArrayList<StateObserver> = ArrayList()
    /**
     * Must stay above the init block: property initialisers and init blocks run in declaration
     * order, so moving the init block above this line would register null as a behaviour.
     */
    protected val eventEmitter: NavigationBehaviour = createEventEmitter()

    init {
        addBehaviour(eventEmitter)
    }

    private fun createEventEmitter(): NavigationBehaviour = NavigationBehaviour()

    override fun updateState(newState: NorvinoState) {
        Logger.logVerbose(TAG, "updateState")

        mutableBehaviours.forEach {
            // currentState still holds the previous state here because super.updateState runs
            // later; on the first call it is null.
            it.onStateChanged(currentState, newState)
        }

        // Only the most recently added ConnectivityBehaviour is considered, and only when the new
        // boxes state reports a network error; it is activated and then the clear action is
        // dispatched.
        mutableBehaviours.filterIsInstance<ConnectivityBehaviour>().lastOrNull()?.apply {
            if (newState.boxes.hadNetworkError()) {
                activate()
                StoreDispatcher.dispatchAction(BoxesActions.ClearNoNetworkAction)
            }
        }

        super.updateState(newState)
        // Runs after the state is stored, so an override of checkAppReady sees the new state in
        // currentState too.
        checkAppReady(newState)
    }

    fun addBehaviour(behaviour: StateObserver): Boolean {
        return mutableBehaviours.add(behaviour)
    }

    open fun checkAppReady(newState: NorvinoState) {
        Logger.logVerbose(TAG, "checkAppReady")
        val updateState: UpdateState = AppUpdateChecker.checkState()
        // Each of the three checks fires only when its flag in the global state is set and the
        // live status is not the normal one; it then posts a dialog through mutableViewEvents and
        // dispatches its reset action. Only a FORCE update produces a dialog, and setValue means
        // this must run on the main thread.
        if (newState.global.mustCheckUpdates && updateState == UpdateState.FORCE) {
            mutableViewEvents.setValue(DialogUpdateVersion(updateState))
            StoreDispatcher.dispatchAction(GlobalActions.ResetUpdateCheck)
        }

        val deviceState: DeprecatedOsGuard.OsState = DeprecatedOsGuard.getDeviceState()
        if (newState.global.mustCheckOperatingSystemVersion && deviceState != DeprecatedOsGuard.OsState.VALID) {
            mutableViewEvents.setValue(DialogSystemVersionDeprecated(deviceState))
            StoreDispatcher.dispatchAction(GlobalActions.ResetOperatingSystemCheck)
        }

        val maintenanceState: MaintenanceManager.MaintenanceState = MaintenanceManager.getMaintenanceState()
        if (newState.global.mustCheckMaintenanceMode && maintenanceState != MaintenanceManager.MaintenanceState.DISABLED) {
            mutableViewEvents.setValue(DialogMaintenanceMode(maintenanceState))
            StoreDispatcher.dispatchAction(GlobalActions.ResetMaintenanceModeCheck)
        }
    }

    /**
     * Resolves the home web link for the current locale key and sends it as a deep link navigation
     * event.
     */
    fun showMessage() {
        val appLink: String = RemoteConfiguration.getHomeWebLink(
            LocaleManager.getLocaleKey()
        )
        eventEmitter.setScreenEvent(NavigationDestination.DeepLink(appLink))
    }

    companion object {
        private const val TAG: String = "BaseNorvinoBehaviourViewModel"
    }

    fun getBehaviours(): List<StateObserver> {
        // Returns the backing list itself, not a copy, so callers see behaviours added later.
        return mutableBehaviours
    }

    fun getEvents(): LiveData<NavigationDestination> {
        return eventEmitter.events
    }

    protected fun emitDefaultEvent() {
        eventEmitter.setScreenEvent(NavigationDestination.Transition())
    }

    /*
    * This method indicates when the view needs to try to load some view event again.
    * */
    fun onRetryClicked() {
        emitDefaultEvent()
    }

    /*
    * This method indicates when the view needs to load it's content again.
    * */
    fun onReloadClicked() {
        emitDefaultEvent()
    }

    /*
    * This method indicates if the connection has changed.
    * */
    open fun onNetworkChanged(connected: Boolean) {
        // A disconnection emits nothing.
        if (connected) emitDefaultEvent()
    }
}
