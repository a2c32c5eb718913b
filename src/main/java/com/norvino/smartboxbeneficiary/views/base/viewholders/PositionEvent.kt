package com.norvino.smartboxbeneficiary.views.base.viewholders

/**
 * Event that provides position information.
 * @param position The position of the holder.
 */
open class PositionEvent(val position: Int)
