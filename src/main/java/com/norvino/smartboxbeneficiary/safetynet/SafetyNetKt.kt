/*
 * Checks whether Google Play services are usable and requests a SafetyNet attestation for a nonce
 * and API key, either as an asynchronous Task or by blocking until the answer arrives.
 */
package com.norvino.smartboxbeneficiary.safetynet

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.safetynet.SafetyNet
import com.google.android.gms.safetynet.SafetyNetApi
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.ExecutionException

/**
 * Only SUCCESS counts; any other status, such as an update being required, gives false.
 */
fun Any.googlePlayServicesAreAvailable(context: Context): Boolean =
    GoogleApiAvailability.getInstance()
        .isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS


fun Any.safetyNetAttest(context: Context, nonce: ByteArray, apiKey: String): Task<SafetyNetApi.AttestationResponse> =
    SafetyNet.getClient(context).attest(nonce, apiKey)

/**
 * Tasks.await blocks the calling thread and must not run on the main thread; a failed attestation
 * surfaces as ExecutionException.
 */
@Throws(InterruptedException::class, ExecutionException::class)
fun Any.safetyNetAttestSynchronously(context: Context, nonce: ByteArray, apiKey: String): SafetyNetApi.AttestationResponse =
    Tasks.await(safetyNetAttest(context, nonce, apiKey))
