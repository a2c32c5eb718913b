package com.norvino.smartboxbeneficiary.views.base.viewholders

import com.norvino.smartboxbeneficiary.views.base.models.info.ActivityPlusInfo

/**
 * Subject event carrying the plus info of an activity.
 */
class InfoEvent (val info: ActivityPlusInfo): PositionEvent(info.activityIndex)
