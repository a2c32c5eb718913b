package com.norvino.smartboxbeneficiary.system.map

import c.a.e.a.f.b_2

import com.google.android.gms.maps.model.LatLng

class ActivityMarker(private val position: LatLng, val activityId: String) : b_2 {

    /**
     * Title and snippet are always empty; only position and activityId carry data.
     */
    val title: String = ""
    val snippet: String = ""

    override fun getPosition(): LatLng = position

    companion object {}
}
