/*
 * Returns the calendar_marker_size dimension, in pixels, read from the day view's context each
 * time it is invoked.
 */
package com.norvino.smartboxbeneficiary.views.calendar.views

import com.norvino.cadeauboxbeneficiary.R
import org.jetbrains.anko.dimen

class CalendarDayMarkerSize (private val view: CalendarDayView) : () -> Int {

    override fun invoke (): Int {
        return view.context.dimen (R.dimen.calendar_marker_size)
    }

}
