/*
 * Immutable snapshot of sign-in and account data. The defaults describe a user who is not logged
 * in and has no token or error.
 */
package com.norvino.smartboxbeneficiary.state.states

import com.norvino.smartboxbeneficiary.api.model.Token
import com.norvino.smartboxbeneficiary.errors.AppError

/**
 * All properties are val, so changes are made by producing new instances, for example with copy.
 */
data class AuthenticationState(
    val status: AuthState = AuthState.NOT_LOGGED_IN,
    val token: Token? = null,
    val error: AppError? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val phoneNumber: String? = null,
    val email: String? = null,
    val password: String? = null,
    val isRetailMode: Boolean = false,
    val retailUrn: String? = null,
    val authenticationRecovered: Boolean = false,
    val pushNotificationsRegistrationCode: String? = null
) {

    /**
     * Current phase of authentication, from signed out through signing in or account creation.
     */
    enum class AuthState { NOT_LOGGED_IN, LOGGED_IN, LOGGING_IN, CREATING_ACCOUNT }
}
