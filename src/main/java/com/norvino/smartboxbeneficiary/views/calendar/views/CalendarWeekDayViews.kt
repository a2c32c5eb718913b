/*
 * Returns a week view's seven day views, looked up by id on every call, ordered Monday through
 * Sunday to match ISO weekday order.
 */
package com.norvino.smartboxbeneficiary.views.calendar.views

import com.norvino.cadeauboxbeneficiary.R

class CalendarWeekDayViews (private val view : CalendarWeekView) : () -> List<CalendarDayView>
{

	override fun invoke(): List<CalendarDayView> {
		return listOf(
			view.findViewById(R.id.calendar_monday),
			view.findViewById(R.id.calendar_tuesday),
			view.findViewById(R.id.calendar_wednesday),
			view.findViewById(R.id.calendar_thursday),
			view.findViewById(R.id.calendar_friday),
			view.findViewById(R.id.calendar_saturday),
			view.findViewById(R.id.calendar_sunday))
	}
}
