/*
 * Event carrying the one selected ActivityMarker, passing 1 to PositionEvent.
 */
package com.norvino.smartboxbeneficiary.views.boxmap.models

import com.norvino.smartboxbeneficiary.system.map.ActivityMarker
import com.norvino.smartboxbeneficiary.views.base.viewholders.PositionEvent

class ExperienceSelected(
    val experience: ActivityMarker
) : PositionEvent(1)
