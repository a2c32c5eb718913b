/*
 * Produces a device attestation token as a Single. attest reads a remote flag. When the flag is
 * off, it succeeds at once. When the flag is on and Play Services are present, it fetches a nonce,
 * Base64-decodes it and passes the bytes to attestDevice, which runs the blocking SafetyNet call
 * and emits the JWS result. mapException turns failures from the nonce and SafetyNet steps into
 * AttestationException subtypes before they are logged and sent to Crashlytics.
 */
package com.norvino.smartboxbeneficiary.services.attestation

import android.content.Context
import android.util.Base64
import android.util.Log
import com.google.android.gms.common.api.ApiException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.api.infrastructure.ClientException
import com.norvino.smartboxbeneficiary.api.infrastructure.ServerException
import com.norvino.smartboxbeneficiary.devtools.DevToolsEnvironment
import com.norvino.smartboxbeneficiary.response.NonceApi
import com.norvino.smartboxbeneficiary.system.RemoteConfiguration
import com.norvino.smartboxbeneficiary.safetynet.googlePlayServicesAreAvailable
import com.norvino.smartboxbeneficiary.safetynet.safetyNetAttestSynchronously
import com.norvino.smartboxbeneficiary.util.isAttestationServiceEnabled
import com.norvino.smartboxbeneficiary.util.rx.observeOnMain
import com.norvino.smartboxbeneficiary.util.rx.subscribeOnIO
import io.reactivex.Single

object AttestationServiceImpl : AttestationService {

    private const val TAG = "AttestationServiceImpl"

    override fun attest(
        context: Context
    ): Single<String> {

        // The flag is read on every call, so a changed remote value takes effect from the next
        // attest onward.
        val isServiceEnabled = RemoteConfiguration.isAttestationServiceEnabled()

        Log.i(TAG, "executeNetworkCallWithAttestation($isServiceEnabled)")

        return if (isServiceEnabled) {
            if (googlePlayServicesAreAvailable(context)) {

                Log.i(TAG, "googlePlayServicesAreAvailable($isServiceEnabled)")

                // The nonce must come first because attestDevice needs its bytes; if the nonce
                // step fails, attestDevice never runs.
                generateNonce()
                    .flatMap { nonce ->
                        attestDevice(context, nonce)
                    }
                    .doOnError {
                        // doOnError only observes the error: after it is logged and recorded, the
                        // same error still reaches the subscriber.
                        Log.e(TAG, "The device attestation failed.", it)
                        FirebaseCrashlytics.getInstance().recordException(it)
                    }
                    .doOnSuccess {
                        Log.d(TAG, "The device attestation was successful. $it")
                    }
                    .subscribeOnIO().observeOnMain()

            } else {

                // Without Play Services, no network call is made; the exception is recorded and
                // returned as a failed Single.
                val exception = AttestationService.AttestationException.AttestationGoogleApiNotAvailableException()

                Log.e(TAG, "The device does not have play services enabled.", exception)

                FirebaseCrashlytics.getInstance().recordException(exception)

                Single.error(exception)

            }
        } else {
            // When the service is disabled, the Single succeeds with the literal "N/A" and
            // contacts no server.
            Single.just("N/A")
        }

    }


    /**
     * Requests a nonce from the environment's base URL and emits its Base64-decoded bytes. A blank
     * nonce, or any failure in the request or the decoding, becomes an AttestationException
     * through mapException.
     */
    fun generateNonce(): Single<ByteArray> =
        NonceApi(
            DevToolsEnvironment.getBaseUrl(NorvinoApplication.instance)
        ).requestNonce().map {
            Log.i(TAG, "generateNonce($it)")
            if (it.nonce.isBlank())
                throw AttestationService.AttestationException.AttestationEmptyNonceException()
            else {
                // Malformed Base64 makes decode throw IllegalArgumentException, which mapException
                // turns into AttestationUnknownException.
                val result =
                    Base64.decode(it.nonce, Base64.DEFAULT)
                Log.i(TAG, "generateNonce(decoded($result))")
                result
            }
        }.onErrorResumeNext {
            Single.error(mapException(it))
        }.subscribeOnIO().observeOnMain()

    /**
     * Wraps the SafetyNet call in Single.create so that the blocking work runs on the IO
     * scheduler, and emits either the JWS string or a mapped error.
     */
    fun attestDevice(
        context: Context,
        nonce: ByteArray
    ): Single<String> = Single.create<String> { emitter ->
        try {
            val googleApiKey = context.resources.getString(R.string.google_api_key)
            // Blocks this IO thread until SafetyNet answers.
            val jwsToken = safetyNetAttestSynchronously(context, nonce, googleApiKey).jwsResult

            Log.i(TAG, "attestDevice($jwsToken)")


            // A null or blank JWS result counts as a failure; the throw is caught just below and
            // mapped back to the same exception type.
            if (jwsToken.isNullOrBlank()) {
                throw AttestationService.AttestationException.AttestationEmptyJwsTokenException()
            }
            emitter.onSuccess(jwsToken)
        } catch (e: Throwable) {
            emitter.onError(mapException(e))
        }
    }
        .subscribeOnIO().observeOnMain()


    // Maps any failure of the attestation flow to the matching attestation exception
    private fun mapException(error: Throwable?): AttestationService.AttestationException {
        // Empty-nonce and empty-JWS errors are rebuilt as new instances of their own type, and
        // ClientException or ServerException becomes AttestationNonceRequestFailed. A null error
        // falls to the else branch and yields AttestationUnknownException(null).
        return when (error) {
            is AttestationService.AttestationException.AttestationEmptyNonceException -> {
                AttestationService.AttestationException.AttestationEmptyNonceException()
            }

            is AttestationService.AttestationException.AttestationEmptyJwsTokenException -> {
                AttestationService.AttestationException.AttestationEmptyJwsTokenException()
            }
            is ClientException, is ServerException -> {
                AttestationService.AttestationException.AttestationNonceRequestFailed()
            }

            else -> {
                // An ApiException counts whether it is thrown directly or carried as the cause of
                // another throwable.
                if (error is ApiException || error?.cause is ApiException) {
                    AttestationService.AttestationException.AttestationGoogleApiFailureException()
                } else {
                    AttestationService.AttestationException.AttestationUnknownException(error)
                }
            }
        }
    }
}
