/*
 * Folds each dispatched action into a new GlobalState: a missing previous state is replaced by a
 * default one, the matching branch copies the state with one field changed, and the copy is
 * returned. Most flags come in set/reset pairs (loading, update check, maintenance check,
 * animation, OS version check), so a flag stays set until its reset action is reduced. Actions
 * with no branch return the incoming state unchanged. The start and end of every call are logged
 * at warning level under one tag.
 */
package com.norvino.smartboxbeneficiary.reducers

import com.norvino.smartboxbeneficiary.state.actions.GlobalActions
import com.norvino.smartboxbeneficiary.state.states.GlobalState
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import tw.geothings.rekotlin.Action

internal object GlobalReducer {

    /**
     * Never returns null, so the store has a GlobalState after the first action; each branch
     * builds a copy rather than changing the previous instance.
     */
    fun reduce(action: Action, state: GlobalState?): GlobalState {
        // Set initial state if the previous is null
        var changedState = state ?: GlobalState()
        Logger.logWarning("STATE_CALL", "StateCall: GlobalReducer Started ACTION(${action.javaClass.simpleName})")

        when(action) {
            // Error Related Actions
            is GlobalActions.SetError -> {
                // Only one error is held: a second SetError overwrites the first instead of
                // queueing it.
                changedState = changedState.copy(error = action.error)
            }
            is GlobalActions.ClearError -> {
                changedState = changedState.copy(error = null)
            }
            // Progress Related Actions
            is GlobalActions.LoadingStart -> {
                changedState = changedState.copy(isLoading = true)
            }
            is GlobalActions.LoadingEnd -> {
                changedState = changedState.copy(isLoading = false)
            }
            // Update Check Related Actions
            is GlobalActions.CheckForUpdates -> {
                changedState = changedState.copy(mustCheckUpdates = true)
            }
            is GlobalActions.ResetUpdateCheck -> {
                changedState = changedState.copy(mustCheckUpdates = false)
            }
            // Maintenance Mode Check Related Actions
            is GlobalActions.CheckForMaintenanceMode -> {
                changedState = changedState.copy(mustCheckMaintenanceMode = true)
            }
            is GlobalActions.ResetMaintenanceModeCheck -> {
                changedState = changedState.copy(mustCheckMaintenanceMode = false)
            }
            // Has Network Connectivity Related Actions
            is GlobalActions.HasConnectivity -> {
                // Unlike the paired flags, connectivity takes its value from the action, so one
                // action type covers both going online and going offline.
                changedState = changedState.copy(isConnected = action.isConnected)
            }
            // Animation Ended Related Actions
            is GlobalActions.AnimationEnded -> {
                changedState = changedState.copy(isAnimated = true)
            }
            is GlobalActions.ResetAnimationState -> {
                changedState = changedState.copy(isAnimated = false)
            }
            // Operating System Version Check Related Actions
            is GlobalActions.CheckForOperatingSystemVersion -> {
                changedState = changedState.copy(mustCheckOperatingSystemVersion = true)
            }
            is GlobalActions.ResetOperatingSystemCheck -> {
                changedState = changedState.copy(mustCheckOperatingSystemVersion = false)
            }
        }
        Logger.logWarning("STATE_CALL", "StateCall: GlobalReducer Finished ACTION(${action.javaClass.simpleName})")
        return changedState
    }
}
