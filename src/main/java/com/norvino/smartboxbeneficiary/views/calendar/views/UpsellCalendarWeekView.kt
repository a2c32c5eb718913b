/*
 * Shows one calendar week as seven UpsellCalendarDayView cells from Monday to Sunday, inside the
 * calendar_week_layout. setup makes the row visible again, binds each cell to the date of its
 * weekday within weekDate's ISO week, and then calls the week decorator. The day decorator and
 * listener are pushed into all seven cells. The month view sets them on each row in turn.
 */
package com.norvino.smartboxbeneficiary.views.calendar.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.calendar.listener.DateSelectionListener
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.Month

class UpsellCalendarWeekView : LinearLayout
{
	constructor (context: Context, attrs: AttributeSet) : super (context, attrs) {
		inflateLayout (context)
	}


	constructor (context: Context) : super (context) {
		inflateLayout (context)
	}


	private fun inflateLayout (context: Context) {
		LayoutInflater.from (context).inflate (R.layout.upsell_calendar_week, this, true)
	}


	// Cached after first access. That is safe only because both constructors inflate the layout
	// before any caller can reach this list.
	private val dayViews: List<UpsellCalendarDayView> by lazy {
		listOf (
			findViewById<UpsellCalendarDayView> (R.id.calendar_monday),
			findViewById<UpsellCalendarDayView> (R.id.calendar_tuesday),
			findViewById<UpsellCalendarDayView> (R.id.calendar_wednesday),
			findViewById<UpsellCalendarDayView> (R.id.calendar_thursday),
			findViewById<UpsellCalendarDayView> (R.id.calendar_friday),
			findViewById<UpsellCalendarDayView> (R.id.calendar_saturday),
			findViewById<UpsellCalendarDayView> (R.id.calendar_sunday))
	}



	// The setter writes to all seven cells. The getter reads Monday's cell only.
	var dayDecorator: UpsellCalendarDayView.DayDecorator?
		get () = dayViews.firstOrNull()?.decorator
		set (value) { dayViews.forEach { it.decorator = value } }
	var listener: DateSelectionListener?
		get() = dayViews.firstOrNull()?.listener
		set(value) { dayViews.forEach { it.listener = value } }
	// Optional hook called at the end of setup with weekDate and this row.
	var weekDecorator: WeekDecorator? = null





	fun setup (weekDate: LocalDate, month: Month, selectedStartDate: LocalDate?, selectedEndDate: LocalDate?, duration : Int?, included : Int, startAnimationTime : Long?)
	{

		// binds one day view to its date within this week
		fun bindAndReturn (day: DayOfWeek, view: UpsellCalendarDayView) = view.setup (weekDate.with (day), month, selectedStartDate, duration, included, startAnimationTime)


		// Both the inner layout and this row are set visible. The month view may have set this row
		// to GONE on an earlier setup, and without this step the row would stay hidden.
		@Suppress ("NAME_SHADOWING")
		val monthView = findViewById<LinearLayout>(R.id.calendar_week_layout)
		monthView.visibility = View.VISIBLE
		visibility = View.VISIBLE


		// weekDate.with(day) picks that weekday in weekDate's ISO week. For a Thursday weekDate,
		// MONDAY gives three days earlier and SUNDAY gives three days later.
		bindAndReturn(DayOfWeek.MONDAY, findViewById(R.id.calendar_monday))
		bindAndReturn(DayOfWeek.TUESDAY, findViewById(R.id.calendar_tuesday))
		bindAndReturn(DayOfWeek.WEDNESDAY, findViewById(R.id.calendar_wednesday))
		bindAndReturn(DayOfWeek.THURSDAY, findViewById(R.id.calendar_thursday))
		bindAndReturn(DayOfWeek.FRIDAY, findViewById(R.id.calendar_friday))
		bindAndReturn(DayOfWeek.SATURDAY, findViewById(R.id.calendar_saturday))
		bindAndReturn(DayOfWeek.SUNDAY, findViewById(R.id.calendar_sunday))



		// Called only after all seven cells are bound.
		weekDecorator?.decorate (weekDate, this)
	}



	// Callback for extra styling of a bound week row.
	interface WeekDecorator
	{
		fun decorate (weekDate: LocalDate, weekView: UpsellCalendarWeekView) : Unit
	}


	companion object

}
