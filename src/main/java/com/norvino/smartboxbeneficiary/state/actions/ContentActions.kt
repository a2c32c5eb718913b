package com.norvino.smartboxbeneficiary.state.actions

import android.content.res.Configuration
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.errors.AppError
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.LocaleManager
import tw.geothings.rekotlin.Action
import tw.geothings.rekotlin.StoreType
import java.util.Locale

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
         * Refreshes the policy with the cancellation policy text of [language] (the language just
         * chosen; none given: the app's language), the app's string resource in that language.
         */
        fun FetchContent(language: String? = null): (NorvinoState, StoreType<NorvinoState>) -> Action? = { _, store ->
            store.dispatch(RefreshCancellationPolicyStart)
            val app = NorvinoApplication.getInstance()
            val configuration = Configuration(app.resources.configuration)
            configuration.setLocale(Locale(language ?: LocaleManager.getCurrentLanguage().lowercase()))
            RefreshCancellationPolicyEnd(app.createConfigurationContext(configuration).getString(R.string.cancellation_policy_text))
        }
    }
}
