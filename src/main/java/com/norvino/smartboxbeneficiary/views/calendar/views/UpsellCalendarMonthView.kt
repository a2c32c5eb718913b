/*
 * Renders one calendar month as a title plus up to six week rows, each an UpsellCalendarWeekView.
 * setup writes the title and then binds each row to a date 7 × index days after originDate. Rows
 * that fall outside the month are hidden. The month decorator runs last. The day decorator,
 * listener and week decorator are not stored here: their setters push the value to every row. Set
 * them before setup so that the rows and days carry them when they are bound.
 */
package com.norvino.smartboxbeneficiary.views.calendar.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.calendar.listener.DateSelectionListener
import com.norvino.smartboxbeneficiary.system.LocaleManager
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.format.TextStyle

class UpsellCalendarMonthView : LinearLayout
{
	constructor (context: Context, attrs: AttributeSet) : super (context, attrs) {
		inflateLayout (context)
	}


	constructor (context: Context) : super (context) {
		inflateLayout (context)
	}


	private fun inflateLayout (context: Context) {
		LayoutInflater.from (context).inflate (R.layout.upsell_calendar_month, this, true)
	}


	// A getter, so the six rows are found by id again on every access rather than cached. Both
	// setup and each delegated property re-run these lookups.
	private val weekViews get () = listOf<UpsellCalendarWeekView> (
		findViewById (R.id.calendar_week_0),
		findViewById (R.id.calendar_week_1),
		findViewById (R.id.calendar_week_2),
		findViewById (R.id.calendar_week_3),
		findViewById (R.id.calendar_week_4),
		findViewById (R.id.calendar_week_5))


	// Optional hook that gets the finished month view at the end of setup.
	var monthDecorator: MonthDecorator? = null
	// The setter copies the value into every row. The getter reads only the first row, so it
	// reflects the rows only if they were all set through this property.
	var dayDecorator: UpsellCalendarDayView.DayDecorator?
		get () = weekViews.firstOrNull()?.dayDecorator
		set (value) { weekViews.forEach { it.dayDecorator = value } }
	var listener: DateSelectionListener?
		get() = weekViews.firstOrNull()?.listener
		set(value) { weekViews.forEach { it.listener = value } }
	var weekDecorator: UpsellCalendarWeekView.WeekDecorator?
		get () = weekViews.firstOrNull()?.weekDecorator
		set (value) { weekViews.forEach { it.weekDecorator = value } }


	// Row i is bound to originDate + 7·i, so row 5 covers originDate + 35. duration, included and
	// startAnimationTime are passed to each visible row unchanged.
	fun setup (originDate: LocalDate, selectedStartDate: LocalDate?, selectedEndDate: LocalDate?, duration : Int, included : Int, startAnimationTime : Long?) {

		Logger.logWarning("CalendarMonthView", "ViewHolderMonth.setup($originDate - $selectedStartDate - $selectedEndDate) duration($duration) weeks-> ${weekViews.size}")

		val locale = LocaleManager.getSelectedLocale()
		val month = originDate.month
		val year = originDate.year
		// The title is the month's full name in the selected locale, with its first letter
		// upper-cased, followed by the year.
		findViewById<TextView>(R.id.calendar_month_title).text = "${month?.getDisplayName (TextStyle.FULL, locale)?.capitalize()} $year"


		weekViews.forEachIndexed { index: Int, weekView: UpsellCalendarWeekView ->


			val weekDate = originDate.plusDays((7 * index).toLong())

			Logger.logWarning("CalendarMonthView", "ViewHolderMonth.setup starting week $index weekDate -> ${originDate} to $weekDate")
			// with(MONDAY) stays inside the same ISO week. A Sunday moves back six days and a
			// Wednesday moves back two, so the check below tests the month of the row's first
			// column.
			val firstOfWeek = weekDate.with(DayOfWeek.MONDAY)
			val weekMonth = firstOfWeek.month

			// A row whose Monday lies outside the month is hidden unless weekDate is this month's 1st. If
			// the 1st is a Wednesday, row 0 starts in the previous month but is kept. A row at
			// originDate + 35 whose Monday is next month is hidden.
			if (weekMonth != month) {

				if (weekDate.dayOfMonth != 1 || weekDate.month != month)
					weekView.visibility = View.GONE
				else weekView.setup (weekDate, month, selectedStartDate, selectedEndDate, duration, included, startAnimationTime)

			} else weekView.setup (weekDate, month, selectedStartDate, selectedEndDate, duration, included, startAnimationTime)

		}

		// Runs after every row is bound, so a decorator can override any row or day state set
		// above.
		monthDecorator?.decorate (originDate, this)
	}



	// Callback for extra styling of a fully set-up month.
	interface MonthDecorator
	{
		fun decorate (originDate: LocalDate, monthView: UpsellCalendarMonthView) : Unit
	}


	companion object

}
