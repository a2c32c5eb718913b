/*
 * Reduces authentication actions into a new AuthenticationState, starting from a default state
 * when none is passed in. Each branch builds its result with copy, so any field a branch does not
 * name carries over unchanged. Actions that match no branch return the incoming state as it was.
 * Login and account-creation failures, and a successful account creation, also send a tracking
 * event through the injected AnalyticsManager before the state is updated.
 */
package com.norvino.smartboxbeneficiary.reducers

import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.state.actions.AuthenticationActions
import com.norvino.smartboxbeneficiary.state.states.AuthenticationState
import com.norvino.smartboxbeneficiary.system.di.AnalyticsManager
import com.norvino.smartboxbeneficiary.system.tracking.event2.LoginFailEvent
import com.norvino.smartboxbeneficiary.system.tracking.event2.NewAccountFailedEvent
import com.norvino.smartboxbeneficiary.system.tracking.event2.NewAccountSuccessEvent
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import org.koin.android.ext.android.inject
import tw.geothings.rekotlin.Action

/**
 * Holds no state besides the lazily injected analytics manager, so apart from the tracking calls
 * the result depends only on the action and the state passed in.
 */
object AuthenticationReducer {
  /**
   * NorvinoApplication.getInstance() runs when this object is first used, so the application
   * instance must exist before the first dispatch. The AnalyticsManager itself is resolved lazily,
   * on first access.
   */
  private val eventBus by NorvinoApplication.getInstance().inject<AnalyticsManager>()

  fun reduce(action: Action, state: AuthenticationState?): AuthenticationState {
    var actualState = state ?: AuthenticationState()
    Logger.logWarning("STATE_CALL", "StateCall: AuthenticationReducer Started ACTION(${action.javaClass.simpleName})")
    when (action) {
      is AuthenticationActions.AuthenticationStart -> {
        actualState = actualState.copy(status = AuthenticationState.AuthState.LOGGING_IN)
      }

      is AuthenticationActions.AuthenticationEnd -> {
        // A successful login takes every credential field from the action, including the password,
        // but leaves error untouched, so an error from an earlier failed attempt stays in the
        // state.
        actualState = actualState.copy(
                status = AuthenticationState.AuthState.LOGGED_IN,
                token = action.userCredentials.token,
                email = action.userCredentials.email,
                password = action.userCredentials.password,
                retailUrn = action.userCredentials.retailId
        )
      }

      is AuthenticationActions.AuthenticationRecover -> {
        // Same as AuthenticationEnd plus the authenticationRecovered flag, which stays true until
        // a ClearAuthenticationRecovered action resets it.
        actualState = actualState.copy(
                status = AuthenticationState.AuthState.LOGGED_IN,
                token = action.userCredentials.token,
                email = action.userCredentials.email,
                password = action.userCredentials.password,
                retailUrn = action.userCredentials.retailId,
                authenticationRecovered = true
        )
      }

      is AuthenticationActions.ClearAuthenticationRecovered -> {
        actualState = actualState.copy(
                authenticationRecovered = false
        )
      }

      is AuthenticationActions.AuthenticationFailed -> {
        // The event is sent before the new state is built and carries only the error's message.
        eventBus.bindComponent(LoginFailEvent(action.error.message))
        // Token, email and password are left as they were; only status and error change.
        actualState = actualState.copy(status = AuthenticationState.AuthState.NOT_LOGGED_IN, error = action.error)
      }

      is AuthenticationActions.Logout -> {
        // Logout keeps email, password, the push registration code and authenticationRecovered, so
        // those values survive into the next session.
        actualState = actualState.copy(
                status = AuthenticationState.AuthState.NOT_LOGGED_IN,
                token = null,
                error = null,
                isRetailMode = false,
                retailUrn = null
        )
      }

      is AuthenticationActions.EnableRetailMode -> {
        // Retail mode drops the token and error but leaves status as it was; retailUrn comes from
        // the action's retailerId.
        actualState = actualState.copy(
                token = null,
                error = null,
                isRetailMode = true,
                retailUrn = action.retailerId
        )
      }

      is AuthenticationActions.CreateAccountStart -> {
        actualState = actualState.copy(status = AuthenticationState.AuthState.CREATING_ACCOUNT)
      }

      is AuthenticationActions.CreateAccountEnd -> {
        // advertiserUuid is read from the same AnalyticsManager that receives the event.
        eventBus.bindComponent(NewAccountSuccessEvent(eventBus.advertiserUuid))
        actualState = actualState.copy(
                status = AuthenticationState.AuthState.LOGGED_IN,
                token = action.userCredentials.token,
                email = action.userCredentials.email,
                password = action.userCredentials.password,
                retailUrn = action.userCredentials.retailId
        )
      }

      is AuthenticationActions.CreateAccountFailed -> {
        eventBus.bindComponent(NewAccountFailedEvent(action.error.message))
        actualState = actualState.copy(status = AuthenticationState.AuthState.NOT_LOGGED_IN, error = action.error)
      }

      is AuthenticationActions.UpdatePushNotificationsRegistrationCode -> {
        actualState = actualState.copy(
          pushNotificationsRegistrationCode = action.code
        )
      }
    }
    Logger.logWarning("STATE_CALL", "StateCall: AuthenticationReducer Finished ACTION(${action.javaClass.simpleName})")
    return actualState
  }
}
