/*
 * Converts between the app's Coordinates, Maps LatLng and Android Location values, and the
 * comma-joined coordinate text used in queries.
 */
package com.norvino.smartboxbeneficiary.booking.util

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import com.norvino.smartboxbeneficiary.state.states.Coordinates

/**
 * Gives null when the receiver is null or either coordinate is missing, so a partial position
 * never becomes a LatLng.
 */
fun Coordinates?.toLatLng() = if (this != null) {
    if (latitude != null && longitude != null) {
        LatLng(latitude!!.toDouble(), longitude!!.toDouble())
    } else {
        null
    }
} else {
    null
}

/**
 * "latitude,longitude", the form the API takes coordinates in.
 */
fun Location.toCoordinateString(): String = "$latitude,$longitude"

/**
 * Same "latitude,longitude" form as the Location variant.
 */
fun LatLng.toCoordinateString(): String = "$latitude,$longitude"
