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
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.format.TextStyle

/**
 * One month page of the single-date calendar: its title and up to six week rows.
 */
class CalendarMonthView : LinearLayout {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateLayout(context)
    }

    constructor(context: Context) : super(context) {
        inflateLayout(context)
    }

    private fun inflateLayout(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.calendar_month, this, true)
    }

    // List index equals the week offset used in setup.
    private val weekViews get() = listOf<CalendarWeekView>(
        findViewById(R.id.calendar_week_0),
        findViewById(R.id.calendar_week_1),
        findViewById(R.id.calendar_week_2),
        findViewById(R.id.calendar_week_3),
        findViewById(R.id.calendar_week_4),
        findViewById(R.id.calendar_week_5))

    var monthDecorator: Decorator? = null
    // Setting fans out to all six weeks; reading reports only week 0's value.
    var dayDecorator: CalendarDayView.Decorator?
        get() = weekViews.firstOrNull()?.dayDecorator
        set(value) { weekViews.forEach { it.dayDecorator = value } }
    var listener: DateSelectionListener?
        get() = weekViews.firstOrNull()?.listener
        set(value) { weekViews.forEach { it.listener = value } }
    var weekDecorator: CalendarWeekView.Decorator?
        get() = weekViews.firstOrNull()?.weekDecorator
        set(value) { weekViews.forEach { it.weekDecorator = value } }

    /**
     * Binds the month that starts on month (the first day of it).
     */
    fun setup(month: LocalDate, selectedDate: LocalDate?, selectedPromotionDay: Int?) {
        val locale = LocaleManager.getSelectedLocale()
        findViewById<TextView>(R.id.calendar_month_title).text =
            "${month.month.getDisplayName(TextStyle.FULL, locale).capitalize()} ${month.year}"

        weekViews.forEachIndexed { index, weekView ->
            val weekDate = month.plusDays((7 * index).toLong())
            // A row whose Monday is in another month is shown only for the first row (it holds the
            // 1st); later such rows belong to the next month.
            if (weekDate.with(DayOfWeek.MONDAY).month != month.month && weekDate.dayOfMonth != 1)
                weekView.visibility = View.GONE
            else weekView.setup(weekDate, month.month, selectedDate, selectedPromotionDay)
        }

        monthDecorator?.decorate(month, this)
    }

    interface Decorator {
        fun decorate(month: LocalDate, monthView: CalendarMonthView): Unit
    }

    companion object
}
