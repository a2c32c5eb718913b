/*
 * Row-click event from ActivityMapViewHolder, positioned by the activity's activityIndex.
 */
package com.norvino.smartboxbeneficiary.views.base.viewholders

import com.norvino.smartboxbeneficiary.views.base.models.info.ActivityInfo

class ActivityInfoItem(val info: ActivityInfo) : PositionEvent(info.activityIndex)
