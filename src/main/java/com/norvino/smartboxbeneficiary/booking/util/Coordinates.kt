package com.norvino.smartboxbeneficiary.booking.util

import com.google.android.gms.maps.model.LatLng
import com.norvino.smartboxbeneficiary.state.states.Coordinates

/**
 * Null unless the coordinates and both latitude and longitude are present.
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
