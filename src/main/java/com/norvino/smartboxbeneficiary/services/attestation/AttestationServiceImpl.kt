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
import com.norvino.smartboxbeneficiary.services.attestation.attestDevice
import com.norvino.smartboxbeneficiary.util.attestation.isGooglePlayServicesAvailable
import com.norvino.smartboxbeneficiary.util.isAttestationServiceEnabled
import com.norvino.smartboxbeneficiary.util.rx.observeOnMain
import com.norvino.smartboxbeneficiary.util.rx.subscribeOnIO
import f.b.m

object AttestationServiceImpl : AttestationService {

    private const val TAG = "AttestationServiceImpl"

    override fun attest(
        context: Context
    ): m<String> {

        val isServiceEnabled = isAttestationServiceEnabled(RemoteConfiguration.instance)

        Log.i(TAG, "executeNetworkCallWithAttestation($isServiceEnabled)")

        return if (isServiceEnabled) {
            if (isGooglePlayServicesAvailable(context)) {

                Log.i(TAG, "googlePlayServicesAreAvailable($isServiceEnabled)")

                generateNonce()
                    .j { nonce ->
                        attestDevice(context, nonce)
                    }
                    .e {
                        Log.e(TAG, "The device attestation failed.", it)
                        FirebaseCrashlytics.getInstance().recordException(it)
                    }
                    .g {
                        Log.d(TAG, "The device attestation was successful. $it")
                    }
                    .subscribeOnIO().observeOnMain()

            } else {

                // Without Play services the call fails at once and no nonce is requested.
                val exception = AttestationService.AttestationException.AttestationGoogleApiNotAvailableException()

                Log.e(TAG, "The device does not have play services enabled.", exception)

                FirebaseCrashlytics.getInstance().recordException(exception)

                m.h(exception)

            }
        } else {
            // With attestation disabled, callers receive the placeholder "N/A" instead of a token.
            m.o("N/A")
        }

    }


    fun generateNonce(): m<ByteArray> =
        NonceApi(
            DevToolsEnvironment.getBaseUrl(NorvinoApplication.instance)
        ).requestNonce().p {
            Log.i(TAG, "generateNonce($it)")
            // A blank nonce is rejected before decoding.
            if (it.nonce.isBlank())
                throw AttestationService.AttestationException.AttestationEmptyNonceException()
            else {
                val result =
                    Base64.decode(it.nonce, Base64.DEFAULT)
                Log.i(TAG, "generateNonce(decoded($result))")
                result
            }
        }.r {
            m.h(mapException(it))
        }.subscribeOnIO().observeOnMain()

    fun attestDevice(
        context: Context,
        nonce: ByteArray
    ): m<String> = m.d<String> { emitter ->
        try {
            val googleApiKey = context.resources.getString(R.string.google_api_key)
            // With three arguments this resolves to the imported attestDevice, not this
            // two-argument member.
            val jwsToken = attestDevice(context, nonce, googleApiKey).token

            Log.i(TAG, "attestDevice($jwsToken)")


            // A null or blank token counts as a failure and goes through the same catch as any
            // other error.
            if (jwsToken.isNullOrBlank()) {
                throw AttestationService.AttestationException.AttestationEmptyJwsTokenException()
            }
            emitter.d(jwsToken)
        } catch (e: Throwable) {
            // Every throwable, including the one thrown just above, is mapped before reaching the
            // emitter.
            emitter.b(mapException(e))
        }
    }
        .subscribeOnIO().observeOnMain()


    // Maps any failure of the attestation flow to the matching attestation exception
    private fun mapException(error: Throwable?): AttestationService.AttestationException {
        // The two empty-value exceptions are replaced by new instances, so their original stack
        // traces are not kept.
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
                // A Google API failure is recognised either directly or when wrapped one level
                // deep as the cause.
                if (error is ApiException || error?.cause is ApiException) {
                    AttestationService.AttestationException.AttestationGoogleApiFailureException()
                } else {
                    // Anything else, including a null error, is wrapped along with the original
                    // error.
                    AttestationService.AttestationException.AttestationUnknownException(error)
                }
            }
        }
    }
}
