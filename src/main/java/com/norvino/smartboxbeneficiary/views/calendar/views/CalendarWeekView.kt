/*
 * Binds one Monday-to-Sunday row of the single-date calendar. Setup finds the Monday of the week
 * holding weekDate, binds each of the following days to its day view with the page's month and
 * selection, and then calls the week decorator. The day decorator and listener setters copy the
 * value to every day view, while their getters read only the first one.
 */
package com.norvino.smartboxbeneficiary.views.calendar.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.calendar.listener.DateSelectionListener
import org.threeten.bp.LocalDate
import org.threeten.bp.Month

/**
 * One Monday-to-Sunday row of the single-date calendar.
 */
class CalendarWeekView : LinearLayout {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateLayout(context)
    }

    constructor(context: Context) : super(context) {
        inflateLayout(context)
    }

    private fun inflateLayout(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.calendar_week, this, true)
    }

    // Monday first, so the index is DayOfWeek.value minus one.
    private val dayViews = CalendarWeekDayViews(this)

    /**
     * Setting this here keeps all seven days in step, which is why the getter can read just the
     * first day.
     */
    var dayDecorator: CalendarDayView.Decorator?
        get() = dayViews().firstOrNull()?.decorator
        set(value) { dayViews().forEach { it.decorator = value } }
    var listener: DateSelectionListener?
        get() = dayViews().firstOrNull()?.listener
        set(value) { dayViews().forEach { it.listener = value } }
    var weekDecorator: Decorator? = null

    /**
     * Binds the row of the week that holds weekDate (any day of it).
     */
    fun setup(weekDate: LocalDate, month: Month, selectedDate: LocalDate?, selectedPromotionDay: Int?) {
        // CalendarMonthView hides spare rows with GONE, so a reused row has to be made visible
        // again each time it is bound.
        visibility = View.VISIBLE
        // Steps back to Monday: a Thursday (value 4) goes back 3 days, and a Monday stays where it
        // is.
        val monday = weekDate.minusDays((weekDate.dayOfWeek.value - 1).toLong())
        dayViews().forEachIndexed { index, dayView ->
            dayView.setup(monday.plusDays(index.toLong()), month, selectedDate, selectedPromotionDay)
        }
        // Called after all seven days are bound, so the decorator can override how they look.
        weekDecorator?.decorate(weekDate, this)
    }

    interface Decorator {
        fun decorate(weekDate: LocalDate, weekView: CalendarWeekView): Unit
    }

    companion object
}
