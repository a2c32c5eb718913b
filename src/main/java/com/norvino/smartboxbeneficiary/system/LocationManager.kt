/*
 * Supplies the device location as an RxJava Single and keeps the last successful fix in a shared
 * field that later requests reuse. requestLocation only wraps a LocationSubscriber, so nothing
 * runs until the Single is subscribed. The subscriber then either replays the cached fix or asks
 * the fused location provider of the given activity for its last known location. The
 * GoogleApiClient callbacks only log failures or disconnect the held client, and connect releases
 * any held client rather than creating one.
 */
package com.norvino.smartboxbeneficiary.system

import android.app.Activity
import android.location.Location
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnSuccessListener
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

@Suppress("MagicNumber")
object LocationManager :
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener {

    private var lastLocation: Location? = null
    private var fusedClient: GoogleApiClient? = null

    fun connect(activity: FragmentActivity) {
        // Unregisters this object's callbacks, stops auto-management for the activity, disconnects
        // if connected, and then drops the reference.
        fusedClient?.unregisterConnectionCallbacks(this)
        fusedClient?.unregisterConnectionFailedListener(this)
        fusedClient?.stopAutoManage(activity)

        if (fusedClient?.isConnected == true) {
            fusedClient?.disconnect()
        }

        fusedClient = null
    }

    fun disconnect() {
        fusedClient?.disconnect()
    }

    fun requestLocation(activity: Activity?, fetchNew: Boolean): Single<Location> {
        return Single.create(LocationSubscriber(fetchNew, activity))
    }

    class LocationSubscriber(
        private val fetchNew: Boolean,
        private val activity: Activity?
    ) : SingleOnSubscribe<Location> {
        class LocationSuccessListener(
            private val locationEmitter: SingleEmitter<Location>
        ) : OnSuccessListener<Location> {
            override fun onSuccess(loc: Location?) {
                loc?.let {
                    Logger.logVerbose("LocationManager", ">>> LAST LOC -> $it")
                    // Cached for later subscribers that pass fetchNew = false.
                    lastLocation = it
                    locationEmitter.onSuccess(it)
                } ?: run {
                    // The provider can report success with no location, e.g. when none is known
                    // yet, and that case is turned into an error.
                    locationEmitter.onError(Exception("Unable to fetch the location"))
                }
            }
        }

        override fun subscribe(locationEmitter: SingleEmitter<Location>) {
            // The cache is used only when a fix exists and fetchNew is false; otherwise an
            // activity is required.
            if (lastLocation != null && !fetchNew) {
                Logger.logVerbose("LocationManager", "LAST KNOWN LOC -> $lastLocation")
                locationEmitter.onSuccess(lastLocation!!)
            } else if (activity != null) {
                val locationProvider = LocationServices.getFusedLocationProviderClient(activity)
                locationProvider.lastLocation
                    .addOnSuccessListener(LocationSuccessListener(locationEmitter))
                    .addOnFailureListener { e -> locationEmitter.onError(e) }
            } else {
                locationEmitter.onError(Exception("Need an activity to fetch the location"))
            }
        }
    }

    override fun onConnectionFailed(result: ConnectionResult) {
        Logger.logInfo("Connection failed:", " ConnectionResult.getErrorCode() = ${result.errorCode}")
    }

    override fun onConnectionSuspended(i: Int) {
        disconnect()
    }

    override fun onConnected(bundle: Bundle?) {}

}
