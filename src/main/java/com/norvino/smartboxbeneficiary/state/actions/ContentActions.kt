package com.norvino.smartboxbeneficiary.state.actions

import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.errors.AppError
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import tw.geothings.rekotlin.Action
import tw.geothings.rekotlin.StoreType

/**
 * The cancellation-policy text of ContentState: cleared, refreshed, or failed to refresh.
 */
class ContentActions {
    object ClearCancellationPolicy : Action
    object ClearError : Action
    object RefreshCancellationPolicyStart : Action
    data class RefreshCancellationPolicyEnd(val text: String) : Action
    data class RefreshCancellationPolicyFailed(val error: AppError) : Action

    companion object {
        /**
         * Refreshes the policy with the text given (the text of the language just chosen). Without
         * a text the refresh fails, and the reducer keeps the last known content.
         */
        fun FetchContent(text: String? = null): (NorvinoState, StoreType<NorvinoState>) -> Action? = { _, store ->
            store.dispatch(RefreshCancellationPolicyStart)
            if (text.isNullOrBlank()) {
                RefreshCancellationPolicyFailed(AppError(title = R.string.error_title, message = "No cancellation policy text"))
            } else {
                RefreshCancellationPolicyEnd(text)
            }
        }
    }
}
