/*
 * Reduces cancellation-policy actions into a ContentState and passes cleared or freshly loaded
 * content to ContentState.saveContentState. A refresh moves status to LOADING, then either to
 * LOADED with the text and the current time, or to FAILED with the error while earlier content is
 * kept. Actions that match no branch return the state unchanged.
 */
package com.norvino.smartboxbeneficiary.reducers

import com.norvino.smartboxbeneficiary.state.actions.ContentActions
import com.norvino.smartboxbeneficiary.state.states.ContentState
import com.norvino.smartboxbeneficiary.state.states.ContentStatus
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import org.threeten.bp.LocalDateTime
import tw.geothings.rekotlin.Action

object ContentReducer {

  /**
   * Used only by the failure branch, and only when no state was passed in, to fall back to
   * whatever loadContentState returns.
   */
  private object DefaultContentStateFactory : () -> ContentState {
    override fun invoke(): ContentState = ContentState.loadContentState()
  }

  fun reduce(action: Action, state: ContentState?): ContentState {
    var actualState = state ?: ContentState()
    Logger.logWarning("STATE_CALL", "StateCall: ContentReducer Started ACTION(${action.javaClass.simpleName})")
    when (action) {
      is ContentActions.ClearCancellationPolicy -> {
        // Clearing passes null to saveContentState before resetting the in-memory fields; error is
        // not touched.
        ContentState.saveContentState(null)
        actualState = actualState.copy(
                content = null,
                status = null,
                updatedAt = null
        )
      }
      is ContentActions.ClearError -> {
        actualState = actualState.copy(
                error = null
        )
      }
      is ContentActions.RefreshCancellationPolicyStart -> {
        actualState = actualState.copy(
                status = ContentStatus.LOADING
        )
      }
      is ContentActions.RefreshCancellationPolicyEnd -> {
        // Built as a full ContentState first so the same values go both to saveContentState and
        // into the copy below; the existing error is not cleared here.
        val newContentState = ContentState(
                content = action.text,
                status = ContentStatus.LOADED,
                updatedAt = LocalDateTime.now()
        )

        ContentState.saveContentState(newContentState)

        actualState = actualState.copy(
                content = newContentState.content,
                status = newContentState.status,
                updatedAt = newContentState.updatedAt
        )
      }
      is ContentActions.RefreshCancellationPolicyFailed -> {
        // Keep the last known content, falling back to the stored one
        val previousState = state ?: DefaultContentStateFactory()

        // Example: with state null, actualState is a default ContentState, while content and
        // updatedAt come from loadContentState instead.
        actualState = actualState.copy(
                content = previousState.content,
                status = ContentStatus.FAILED,
                updatedAt = previousState.updatedAt,
                error = action.error
        )
      }
    }
    Logger.logWarning("STATE_CALL", "StateCall: ContentReducer Finished ACTION(${action.javaClass.simpleName})")
    return actualState
  }
}
