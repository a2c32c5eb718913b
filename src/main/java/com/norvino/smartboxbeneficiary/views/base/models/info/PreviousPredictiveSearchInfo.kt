/*
 * Turns a previous place search (name, location, radius) into a filter entry by passing the values
 * to FilterInfo as a FilterInformation.
 */
package com.norvino.smartboxbeneficiary.views.base.models.info

import android.location.Location
import com.norvino.smartboxbeneficiary.models.box.FilterInformation

/**
 * Radius becomes the filter's distance and coordinates its location, while the raw values stay
 * readable.
 */
class PreviousPredictiveSearchInfo(val name: String?,
                                 val coordinates: Location?,
                                 val radius: String?) : FilterInfo(FilterInformation(name = name,
                                                                                     location = coordinates,
                                                                                     distance = radius)) {
    override var headerIndex: Int = 0

    override fun toString(): String {
        return "PreviousPredictiveSearchInfo(name=$name, coordinates=$coordinates, radius=$radius, headerIndex=$headerIndex)"
    }
}
