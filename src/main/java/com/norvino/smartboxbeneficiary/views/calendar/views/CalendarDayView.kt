package com.norvino.smartboxbeneficiary.views.calendar.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.calendar.listener.DateSelectionListener
import org.threeten.bp.LocalDate
import org.threeten.bp.Month
import org.threeten.bp.temporal.ChronoUnit

/**
 * One day of the single-date calendar. A day of the shown month shows its number and can be
 * tapped; days of the neighbouring months in the same row stay blank. The selected date gets a
 * round marker, and the days it covers (`selectedPromotionDay` days from it) a band.
 */
class CalendarDayView : FrameLayout {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateLayout(context)
    }

    constructor(context: Context) : super(context) {
        inflateLayout(context)
    }

    private fun inflateLayout(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.calendar_day, this, true)
        setOnClickListener {
            val day = date
            if (day != null && isInMonth) listener?.onDateSelected(day.atStartOfDay())
        }
    }

    var decorator: Decorator? = null
    var listener: DateSelectionListener? = null

    /**
     * The day shown, null until the first setup.
     */
    var date: LocalDate? = null
        private set

    /**
     * Whether the day belongs to the month being shown (only those are drawn and can be tapped).
     */
    var isInMonth: Boolean = false
        private set

    private val markerSize = CalendarDayMarkerSize(this)

    /**
     * Binds the day.
     * @param date: Day to show
     * @param month: Month the calendar page shows
     * @param selectedDate: Selected day, null when none
     * @param selectedPromotionDay: Number of days the selection covers from the selected day
     */
    fun setup(date: LocalDate, month: Month, selectedDate: LocalDate?, selectedPromotionDay: Int?) {
        this.date = date
        isInMonth = date.month == month

        val dayText = findViewById<TextView>(R.id.calendar_day_in_month)
        val rangeMarker = findViewById<View>(R.id.calendar_day_background_marker)
        val selectionMarker = findViewById<View>(R.id.calendar_day_background_selection_marker)

        dayText.text = if (isInMonth) date.dayOfMonth.toString() else ""
        isClickable = isInMonth

        val offset = selectedDate?.until(date, ChronoUnit.DAYS)
        val isSelected = isInMonth && offset == 0L
        val isCovered = isInMonth && offset != null && offset >= 0 && offset < (selectedPromotionDay ?: 0)

        selectionMarker.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
        rangeMarker.visibility = if (isCovered) View.VISIBLE else View.INVISIBLE
        dayText.isSelected = isSelected
        val size = markerSize()
        setAnimatedWidth(selectionMarker, size, size, 1f)

        decorator?.decorate(date, this)
    }

    interface Decorator {
        fun decorate(date: LocalDate, dayView: CalendarDayView): Unit
    }

    companion object
}
