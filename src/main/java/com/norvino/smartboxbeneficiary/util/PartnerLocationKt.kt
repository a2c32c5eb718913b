/*
 * Converts a partner's latitude and longitude to a map LatLng, giving null when the partner or
 * either coordinate is null.
 */
package com.norvino.smartboxbeneficiary.util

import com.google.android.gms.maps.model.LatLng
import com.norvino.smartboxbeneficiary.state.states.Partner
import com.norvino.smartboxbeneficiary.util.extensions.ifAllNotNull2

internal fun Partner?.toLatLng(): LatLng? {
    val lat = this?.latitude?.toDouble()
    val lon = this?.longitude?.toDouble()
    return ifAllNotNull2(lat, lon) { latValue, lonValue -> LatLng(latValue, lonValue) }
}
