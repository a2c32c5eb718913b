/*
 * Event carrying loaded markers. It passes their count to PositionEvent, so an empty collection
 * gives 0.
 */
package com.norvino.smartboxbeneficiary.views.boxmap.models

import com.norvino.smartboxbeneficiary.system.map.ActivityMarker
import com.norvino.smartboxbeneficiary.views.base.viewholders.PositionEvent

class ExperiencesLoaded(
    val experiences: Collection<ActivityMarker>
) : PositionEvent(experiences.size)
