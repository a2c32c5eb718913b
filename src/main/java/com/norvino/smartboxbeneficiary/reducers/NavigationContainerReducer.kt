package com.norvino.smartboxbeneficiary.reducers

import com.norvino.smartboxbeneficiary.state.actions.NavigationContainerActions
import com.norvino.smartboxbeneficiary.state.states.NavigationContainerState
import com.norvino.smartboxbeneficiary.views.success.activities.SuccessScreenParams
import tw.geothings.rekotlin.Action

internal object NavigationContainerReducer {

    /**
     * Both actions write the same data field, so whichever of SetData or GoToSuccessScreen runs
     * last determines what is shown.
     */
    fun reduce(action: Action, state: NavigationContainerState?): NavigationContainerState {
        // Set initial state if the previous is null
        var changedState = state ?: NavigationContainerState()

        when (action) {
            // Set the data to display in the NavigationContainer
            is NavigationContainerActions.SetData -> {
                changedState = changedState.copy(data = action.data)
            }
            // Set the params for the success screen to be consumed
            is NavigationContainerActions.GoToSuccessScreen -> {
                // The title and message are wrapped in SuccessScreenParams, replacing any data set
                // earlier.
                val successScreenParams = SuccessScreenParams(
                        title = action.title, message = action.message
                )
                changedState = changedState.copy(data = successScreenParams)
            }
        }
        return changedState
    }
}
