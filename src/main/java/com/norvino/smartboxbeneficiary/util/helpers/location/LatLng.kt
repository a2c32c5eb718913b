/*
 * Converts a Maps LatLng into an Android Location carrying only its latitude and longitude.
 */
package com.norvino.smartboxbeneficiary.util.helpers.location

import android.location.Location

import com.google.android.gms.maps.model.LatLng

fun LatLng.toLocation(): Location {
    val latLng = this
    return Location("").apply {
        longitude = latLng.longitude
        latitude = latLng.latitude
    }
}
