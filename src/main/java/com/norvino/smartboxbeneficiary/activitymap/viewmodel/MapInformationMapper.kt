/*
 * Unpacks the four combined values from ActivityMapViewModel and builds MapInformation through
 * MapInformationFactory only when activity name, partner, both flags and zoom are all non-null.
 */
package com.norvino.smartboxbeneficiary.activitymap.viewmodel

import androidx.arch.core.util.Function
import com.norvino.smartboxbeneficiary.util.extensions.ifAllNotNull5
import com.norvino.smartboxbeneficiary.system.utilities.Quadruple

object MapInformationMapper : Function<Quadruple<ActivityMapViewModel.Companion.ScreenInformation?, Boolean?, Boolean?, Float?>, ActivityMapViewModel.Companion.MapInformation?> {
    override fun apply(t: Quadruple<ActivityMapViewModel.Companion.ScreenInformation?, Boolean?, Boolean?, Float?>): ActivityMapViewModel.Companion.MapInformation? {
        val screenInformation = t.first
        val isMapVisible = t.second
        val isTouchEnabled = t.third
        val zoomLevel = t.fourth
        // A missing activity name, such as a null one in the screen parameters, yields null even
        // when the map is ready.
        return ifAllNotNull5(screenInformation?.activityName, screenInformation?.partner,
                isMapVisible, isTouchEnabled, zoomLevel, MapInformationFactory::create)
    }
}
