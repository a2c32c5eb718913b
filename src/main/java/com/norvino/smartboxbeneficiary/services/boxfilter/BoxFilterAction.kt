package com.norvino.smartboxbeneficiary.services.boxfilter

import com.norvino.smartboxbeneficiary.views.base.viewholders.PositionEvent

/**
 * A click on the filter row of a box's activity list, told apart from clicks on activities.
 */
class BoxFilterAction(position: Int) : PositionEvent(position)
