/*
 * Marks a tap on the sort control; its position is always 0.
 */
package com.norvino.smartboxbeneficiary.views.base.ratings

import com.norvino.smartboxbeneficiary.views.base.viewholders.PositionEvent

class SortClickEvent : PositionEvent(0)
