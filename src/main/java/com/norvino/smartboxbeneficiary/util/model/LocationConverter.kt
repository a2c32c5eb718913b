package com.norvino.smartboxbeneficiary.util.model

import android.location.Location
import com.google.android.gms.maps.model.LatLng

/**
 * Turns a map point into the Location a search filter keeps.
 */
object LocationConverter {

    fun toLocation(latLng: LatLng): Location = Location("").also {
        it.latitude = latLng.latitude
        it.longitude = latLng.longitude
    }
}
