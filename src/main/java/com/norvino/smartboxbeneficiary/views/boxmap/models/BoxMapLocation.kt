/*
 * Pairs an activity id with its coordinates, which may be null.
 */
package com.norvino.smartboxbeneficiary.views.boxmap.models

import com.norvino.smartboxbeneficiary.state.states.Coordinates

data class BoxMapLocation(
    val activityId: String,
    val coordinates: Coordinates?
)
