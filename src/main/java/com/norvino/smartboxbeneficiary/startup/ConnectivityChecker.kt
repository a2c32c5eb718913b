package com.norvino.smartboxbeneficiary.startup

import android.content.Context
import com.novoda.merlin.Merlin
import com.novoda.merlin.MerlinsBeard
import com.novoda.merlin.Endpoint as p
import com.novoda.merlin.ResponseCodeValidator as n0

class ConnectivityChecker(applicationContext: Context) {

    /**
     * Any reply from this endpoint counts as online, because AlwaysOnlineStatus returns true for
     * every code, not just 204.
     */
    val merlin: Merlin = Merlin.Builder()
        .withEndpoint(p.from("https://connectivitycheck.android.com/generate_204"))
        .withResponseCodeValidator(AlwaysOnlineStatus)
        .withAllCallbacks()
        .build(applicationContext)
    val merlinsBeard: MerlinsBeard = MerlinsBeard
        .Builder()
        .build(applicationContext)

    // Accepts every response code
    private object AlwaysOnlineStatus : n0 {

        override fun isResponseCodeValid(statusCode: Int) = true
    }
}
