/*
 * Builds two connectivity helpers from the application context: a Merlin instance with all
 * callbacks that probes a fixed endpoint and counts any HTTP status as online, and a MerlinsBeard
 * built with default settings.
 */
package com.norvino.smartboxbeneficiary.startup

import android.content.Context
import com.novoda.merlin.Merlin
import com.novoda.merlin.MerlinsBeard
import com.novoda.merlin.Endpoint
import com.novoda.merlin.ResponseCodeValidator

class ConnectivityChecker(applicationContext: Context) {

    val merlin: Merlin = Merlin.Builder()
        .withEndpoint(Endpoint.from("https://connectivitycheck.android.com/generate_204"))
        .withResponseCodeValidator(AlwaysOnlineStatus)
        .withAllCallbacks()
        .build(applicationContext)
    val merlinsBeard: MerlinsBeard = MerlinsBeard
        .Builder()
        .build(applicationContext)

    // Accepts every response code
    private object AlwaysOnlineStatus : ResponseCodeValidator {

        override fun isResponseCodeValid(statusCode: Int) = true
    }
}
