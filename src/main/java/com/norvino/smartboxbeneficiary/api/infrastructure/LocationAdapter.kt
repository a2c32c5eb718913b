package com.norvino.smartboxbeneficiary.api.infrastructure

import android.location.Location
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/**
 * Writes a location as {"latitude":..,"longitude":..}; nothing else of it is kept.
 */
class LocationAdapter {
    class LatLngJson(val latitude: Double, val longitude: Double)

    @ToJson
    fun toJson(location: Location) = LatLngJson(location.latitude, location.longitude)

    @FromJson
    fun fromJson(json: LatLngJson) = Location("").apply {
        latitude = json.latitude
        longitude = json.longitude
    }
}
