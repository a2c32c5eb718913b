/*
 * Decides whether the covid symbol shows. The result is true only when the remote toggle is on and
 * the state is either Loading, or Idle with the flag set.
 */
package com.norvino.smartboxbeneficiary.boxdetails.viewmodel

import androidx.arch.core.util.Function
import com.norvino.smartboxbeneficiary.system.RemoteConfiguration
import com.norvino.smartboxbeneficiary.util.isCovidCleanBannerEnabledFeatureToggle
import com.norvino.smartboxbeneficiary.views.boxdetails.models.ActivitiesState

object CovidSymbolVisibilityMapper : Function<Pair<Boolean, ActivitiesState?>, Boolean> {
    override fun apply(pair: Pair<Boolean, ActivitiesState?>): Boolean {
        // For example, (false, Loading) gives the toggle's value, while (true, null) gives false.
        return ((pair.first && pair.second == ActivitiesState.Idle) || (pair.second == ActivitiesState.Loading)) &&
            RemoteConfiguration.isCovidCleanBannerEnabledFeatureToggle()
    }
}
