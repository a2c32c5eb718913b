/*
 * Camera target and zoom before and after a move, each nullable, passing 1 to PositionEvent.
 */
package com.norvino.smartboxbeneficiary.views.boxmap.models

import com.google.android.gms.maps.model.LatLng
import com.norvino.smartboxbeneficiary.views.base.viewholders.PositionEvent

data class CameraMoved(
    val newTarget: LatLng?,
    val newZoom: Float?,
    val oldTarget: LatLng?,
    val oldZoom: Float?
) : PositionEvent(1)
