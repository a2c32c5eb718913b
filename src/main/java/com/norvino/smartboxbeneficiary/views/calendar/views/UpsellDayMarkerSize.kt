/*
 * Returns the calendar_marker_size dimension, in pixels, read from the day view's context on every
 * call.
 */
package com.norvino.smartboxbeneficiary.views.calendar.views

import com.norvino.cadeauboxbeneficiary.R
import org.jetbrains.anko.dimen

class UpsellDayMarkerSize (private val view: UpsellCalendarDayView) : () -> Int {

    override fun invoke (): Int {
        return view.context.dimen (R.dimen.calendar_marker_size)
    }

}
