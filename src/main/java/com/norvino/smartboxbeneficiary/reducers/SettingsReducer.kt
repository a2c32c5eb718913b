/*
 * Reduces settings actions into a SettingsState, starting from a default instance when the store
 * has none yet. Only SetLocale changes anything: it logs the old and new locale at verbose level
 * and copies the state with location replaced. Any other action returns the incoming or default
 * state as is.
 */
package com.norvino.smartboxbeneficiary.reducers

import com.norvino.smartboxbeneficiary.state.actions.SettingsActions
import com.norvino.smartboxbeneficiary.state.states.SettingsState
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import tw.geothings.rekotlin.Action

internal object SettingsReducer {

    fun reduce(action: Action, state: SettingsState?): SettingsState {
        Logger.logWarning("STATE_CALL", "StateCall: SettingsReducer Started ACTION(${action.javaClass.simpleName})")

        // Initialize the state object if the previous one is null
        val initialState = state ?: SettingsState()
        var changedState: SettingsState = initialState
        when (action) {
            is SettingsActions.SetLocale -> {
                // The old locale is turned into a string only for the log line; the new locale is
                // stored exactly as the action gives it.
                val currentLocale = changedState.location.toString()
                Logger.logVerbose("SettingsReducer", "currentLocale($currentLocale) newLocale(${action.locale})")
                changedState = changedState.copy(location = action.locale)
            }
        }
        Logger.logWarning("STATE_CALL", "StateCall: SettingsReducer Finished ACTION(${action.javaClass.simpleName})")
        return changedState
    }
}
