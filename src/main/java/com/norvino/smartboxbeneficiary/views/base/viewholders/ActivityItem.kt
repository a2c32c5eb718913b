/*
 * Event wrapping an ActivityInfo; its PositionEvent position is info.activityIndex.
 */
package com.norvino.smartboxbeneficiary.views.base.viewholders

import com.norvino.smartboxbeneficiary.views.base.models.info.ActivityInfo

class ActivityItem(val info: ActivityInfo) : PositionEvent(info.activityIndex)
