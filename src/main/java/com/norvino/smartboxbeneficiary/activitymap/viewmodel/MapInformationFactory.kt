/*
 * Builds MapInformation from values already checked for null, or returns null when the visibility
 * flag is false. For example, isMapVisible false gives null whatever the name, partner and zoom.
 */
package com.norvino.smartboxbeneficiary.activitymap.viewmodel

import com.norvino.smartboxbeneficiary.state.states.Partner

object MapInformationFactory {
    fun create(nonNullActivityName: String,
               nonNullPartner: Partner,
               isMapVisible: Boolean,
               isTouchEnabled: Boolean,
               zoomLevel: Float) =
        if (isMapVisible) {
            ActivityMapViewModel.Companion.MapInformation(
                nonNullActivityName,
                nonNullPartner,
                isTouchEnabled,
                zoomLevel
            )
        } else null
}
