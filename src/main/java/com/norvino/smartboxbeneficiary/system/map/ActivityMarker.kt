/*
 * Map cluster item that carries a position and an activity id, and whose title and snippet are
 * always empty strings.
 */
package com.norvino.smartboxbeneficiary.system.map

import com.google.maps.android.clustering.ClusterItem

import com.google.android.gms.maps.model.LatLng

class ActivityMarker(private val position: LatLng, val activityId: String) : ClusterItem {

    override fun getTitle(): String = ""
    override fun getSnippet(): String = ""

    override fun getPosition(): LatLng = position

    companion object {}
}
