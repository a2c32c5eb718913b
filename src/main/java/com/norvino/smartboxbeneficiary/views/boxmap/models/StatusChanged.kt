/*
 * Event that passes its given position unchanged to PositionEvent.
 */
package com.norvino.smartboxbeneficiary.views.boxmap.models

import com.norvino.smartboxbeneficiary.views.base.viewholders.PositionEvent

class StatusChanged(position: Int) : PositionEvent(position)
