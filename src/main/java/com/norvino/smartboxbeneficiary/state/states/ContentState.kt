/*
 * Keeps the cancellation policy text with its load status, last update time and error, and stores
 * it as JSON in shared preferences under "cancellationPolicy". loadContentState reads and parses
 * that JSON, and saveContentState writes it back. updateCancellationPolicy looks at a given state
 * and decides, through StoreDispatcher, whether to clear or fetch the content: nothing happens
 * while a load is running, a language change always fetches, and otherwise a fetch happens only
 * when content is empty or stale.
 */
package com.norvino.smartboxbeneficiary.state.states

import androidx.core.content.edit
import com.norvino.smartboxbeneficiary.api.infrastructure.MoshiProvider
import com.norvino.smartboxbeneficiary.booking.util.transformContentStateToJson
import com.norvino.smartboxbeneficiary.errors.AppError
import com.norvino.smartboxbeneficiary.state.actions.ContentActions
import com.norvino.smartboxbeneficiary.system.utilities.AppPreferences
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher
import com.squareup.moshi.Types
import org.threeten.bp.Duration
import tw.geothings.rekotlin.StateType

data class ContentState(
    val content: String? = null,
    val status: ContentStatus? = null,
    val updatedAt: org.threeten.bp.LocalDateTime? = null,
    val error: AppError? = null,
) : StateType {

    companion object {
        fun loadContentState(): ContentState {
            // The "{}" default covers a missing key, and the elvis covers a stored null.
            val jsonString = AppPreferences.preferences.getString("cancellationPolicy", "{}") ?: "{}"
            return fromJson2(jsonString)
        }

        private fun fromJson2(jsonString: String): ContentState {
            return try {
                val parameterizedType = Types.newParameterizedType(ContentState::class.java, ContentState::class.java)
                // A JSON body that parses to null falls back to an empty state.
                MoshiProvider.moshi.adapter<ContentState>(parameterizedType)
                    .fromJson(jsonString) ?: ContentState()
            } catch (t: Throwable) {
                // Any parse failure is logged with the raw string and yields an empty state, so
                // loading never throws.
                Logger.logDebugWithThrowable(
                    "ContentStateClass",
                    "There was an error in de-serializing transformLocalContentFromJson. jsonString($jsonString)",
                    t,
                )
                ContentState()
            }
        }

        fun updateCancellationPolicy(isNewLanguage: Boolean, text: String? = null, contentState: ContentState) {
            Logger.logVerbose("ContentStateClass", "updateCancellationPolicy isNewLanguage($isNewLanguage)")
            val now = org.threeten.bp.LocalDateTime.now()
            // While status is LOADING nothing is dispatched, so a second fetch isn't started on
            // top of a pending one.
            if (contentState.status != ContentStatus.LOADING) {
                if (isNewLanguage) {
                    // Existing content is cleared before the new-language fetch; empty content
                    // skips the clear and only fetches.
                    if (contentState.content.isNullOrEmpty().not()) {
                        Logger.logVerbose("ContentStateClass", "isNewLanguage ClearCancellationPolicy")
                        StoreDispatcher.dispatchAction(ContentActions.ClearCancellationPolicy)
                    }
                    StoreDispatcher.dispatchActionCreator(ContentActions.Companion.FetchContent(text))
                } else {
                    // check for cancellation policy content
                    if (contentState.content.isNullOrEmpty()) {
                        Logger.logVerbose("ContentStateClass", "hasNoContent")
                        StoreDispatcher.dispatchActionCreator(ContentActions.Companion.FetchContent())
                    }
                    // check for cancellation policy content & expiry
                    else if (contentState.updatedAt != null) {
                        val duration = Duration.between(contentState.updatedAt, now)
                        Logger.logVerbose("ContentStateClass", "updatedAt duration($duration)")
                        // refetch once the stored content has passed the expiry threshold
                        if (duration.toDays() > 3) {
                            StoreDispatcher.dispatchActionCreator(ContentActions.Companion.FetchContent())
                        }
                    }
                }
            }
        }

        fun saveContentState(state: ContentState?) {
            // A null state produces null text, which is saved as "{}".
            saveCancellationPolicy(state?.transformContentStateToJson())
        }

        private fun saveCancellationPolicy(text: String?) {
            // Null or blank text is saved as "{}", the same value loadContentState falls back to.
            val finalText = if(text.isNullOrBlank()) "{}" else text
            Logger.logVerbose("ContentStateClass", "updateLocalCancellationPolicy text($text)) finalText($finalText)")
            // commit = true writes synchronously, so the value is on disk before this returns.
            AppPreferences.preferences.edit(commit = true) {
                putString("cancellationPolicy", finalText)
            }
        }
    }

}
