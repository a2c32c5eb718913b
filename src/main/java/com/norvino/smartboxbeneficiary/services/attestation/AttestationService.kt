package com.norvino.smartboxbeneficiary.services.attestation

import android.content.Context
import io.reactivex.Single

/**
 * Gives the token sent with authentication requests: a SafetyNet JWS, or "N/A" when attestation
 * is switched off in remote configuration.
 */
interface AttestationService {

    fun attest(context: Context): Single<String>

    sealed class AttestationException(cause: Throwable? = null) : Exception(cause) {
        class AttestationGoogleApiNotAvailableException : AttestationException()
        class AttestationEmptyNonceException : AttestationException()
        class AttestationEmptyJwsTokenException : AttestationException()
        class AttestationNonceRequestFailed : AttestationException()
        class AttestationGoogleApiFailureException : AttestationException()
        class AttestationUnknownException(error: Throwable?) : AttestationException(error)
    }
}
