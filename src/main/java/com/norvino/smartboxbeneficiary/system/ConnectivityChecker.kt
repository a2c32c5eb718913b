/*
 * Reports whether the app may treat itself as online, combining the device network check with the
 * login state in the app store, and records a Connected or Disconnected analytics action on every
 * call. Only when the network is down and the user is not logged in does it return DISCONNECTED.
 */
package com.norvino.smartboxbeneficiary.system

import android.content.Context
import com.norvino.smartboxbeneficiary.AppStoreProvider
import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.system.di.AnalyticsManager
import com.norvino.smartboxbeneficiary.system.tracking.action.Connected
import com.norvino.smartboxbeneficiary.system.tracking.action.Disconnected
import com.norvino.smartboxbeneficiary.util.isLoggedIn
import org.koin.android.ext.android.inject

object ConnectivityChecker {
    /**
     * Koin's inject is lazy, so the analytics manager is resolved from the application instance on
     * first use, not when the object loads.
     */
    private val serviceLazy: AnalyticsManager by NorvinoApplication.getInstance().inject()

    fun checkConnectionState(context: Context): ConnectionState {
        val connected = core.connectivity.android.network.utils.isNetworkConnected(context)
        val connectionState = if (connected) {
            logger.bindComponent(Connected)
            ConnectionState.CONNECTED
        } else if (!connected && AppStoreProvider.getStore().state.isLoggedIn()) {
            logger.bindComponent(Disconnected)
            ConnectionState.CONNECTED
        } else {
            logger.bindComponent(Disconnected)
            ConnectionState.DISCONNECTED
        }
        return connectionState
    }

    enum class ConnectionState {
        DISCONNECTED, CONNECTED
    }

    /**
     * Returns the same lazily injected manager every time.
     */
    private val logger
        get(): AnalyticsManager = serviceLazy
}
