// Stand-in for Novoda's Merlin (com.novoda.merlin, not served): network state from Android's
// ConnectivityManager, confirmed by a request to the endpoint whose response code the validator accepts.
package com.novoda.merlin

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Handler
import android.os.Looper
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

class Endpoint private constructor(val url: String) {
    companion object {
        @JvmStatic
        fun from(endpoint: String) = Endpoint(endpoint)
    }
}

interface ResponseCodeValidator {
    fun isResponseCodeValid(responseCode: Int): Boolean
}

interface Connectable {
    fun onConnect()
}

interface Disconnectable {
    fun onDisconnect()
}

interface Bindable {
    fun onBind(networkStatus: NetworkStatus)
}

class NetworkStatus private constructor(private val available: Boolean) {
    fun isAvailable() = available

    override fun toString() = "NetworkStatus(available=$available)"

    companion object {
        @JvmStatic
        fun newAvailableInstance() = NetworkStatus(true)

        @JvmStatic
        fun newUnavailableInstance() = NetworkStatus(false)
    }
}

@Suppress("DEPRECATION")
private fun ConnectivityManager.hasActiveNetwork() = activeNetworkInfo?.isConnected == true

private fun Context.connectivityManager() =
    applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

/** Answers from the device's network state alone, without a request. */
class MerlinsBeard private constructor(private val connectivityManager: ConnectivityManager) {

    fun isConnected() = connectivityManager.hasActiveNetwork()

    class Builder {
        fun build(context: Context) = MerlinsBeard(context.connectivityManager())
    }
}

/**
 * After [bind], every network change (and the bind itself) is checked: no active network means
 * disconnected; otherwise the endpoint is requested off the main thread and its response code decides.
 * Callbacks run on the main thread: bindables on each check, connectables and disconnectables when the
 * state changes.
 */
class Merlin private constructor(
    private val context: Context,
    private val endpoint: Endpoint,
    private val validator: ResponseCodeValidator,
    private val callbacksEnabled: Boolean
) {
    private val connectables = mutableListOf<Connectable>()
    private val disconnectables = mutableListOf<Disconnectable>()
    private val bindables = mutableListOf<Bindable>()
    private val mainThread = Handler(Looper.getMainLooper())
    private val executor = Executors.newSingleThreadExecutor { Thread(it, "Merlin").apply { isDaemon = true } }
    private var lastConnected: Boolean? = null
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    fun registerConnectable(connectable: Connectable) = register(connectables, connectable)

    fun registerDisconnectable(disconnectable: Disconnectable) = register(disconnectables, disconnectable)

    fun registerBindable(bindable: Bindable) = register(bindables, bindable)

    private fun <T> register(list: MutableList<T>, callback: T) {
        check(callbacksEnabled) { "Merlin was built without callbacks: call withAllCallbacks() on its builder" }
        list.add(callback)
    }

    fun bind() {
        if (networkCallback != null) return
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = checkConnection()
            override fun onLost(network: Network) = checkConnection()
        }
        networkCallback = callback
        val request = NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build()
        context.connectivityManager().registerNetworkCallback(request, callback)
        checkConnection()
    }

    fun unbind() {
        networkCallback?.let { context.connectivityManager().unregisterNetworkCallback(it) }
        networkCallback = null
        lastConnected = null
    }

    private fun checkConnection() {
        if (!context.connectivityManager().hasActiveNetwork()) {
            mainThread.post { publish(false) }
            return
        }
        executor.execute {
            val reachable = endpointAnswers()
            mainThread.post { publish(reachable) }
        }
    }

    private fun endpointAnswers(): Boolean {
        return try {
            val connection = URL(endpoint.url).openConnection() as HttpURLConnection
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            connection.useCaches = false
            try {
                validator.isResponseCodeValid(connection.responseCode)
            } finally {
                connection.disconnect()
            }
        } catch (e: IOException) {
            false
        }
    }

    private fun publish(connected: Boolean) {
        val status = if (connected) NetworkStatus.newAvailableInstance() else NetworkStatus.newUnavailableInstance()
        bindables.toList().forEach { it.onBind(status) }
        if (lastConnected == connected) return
        lastConnected = connected
        if (connected) connectables.toList().forEach { it.onConnect() }
        else disconnectables.toList().forEach { it.onDisconnect() }
    }

    class Builder {
        private var endpoint: Endpoint? = null
        private var validator: ResponseCodeValidator = object : ResponseCodeValidator {
            override fun isResponseCodeValid(responseCode: Int) = responseCode == HttpURLConnection.HTTP_NO_CONTENT
        }
        private var callbacksEnabled = false

        fun withEndpoint(endpoint: Endpoint) = apply { this.endpoint = endpoint }

        fun withResponseCodeValidator(validator: ResponseCodeValidator) = apply { this.validator = validator }

        fun withAllCallbacks() = apply { callbacksEnabled = true }

        /**
         * Building without withEndpoint() throws here, while the library's builder falls back to a
         * default endpoint of its own.
         */
        fun build(context: Context) = Merlin(
            context.applicationContext, requireNotNull(endpoint) { "Merlin needs withEndpoint()" }, validator, callbacksEnabled
        )
    }

    private companion object {
        const val TIMEOUT_MS = 5000
    }
}
