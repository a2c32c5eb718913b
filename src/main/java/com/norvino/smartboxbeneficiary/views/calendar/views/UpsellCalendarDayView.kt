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
 * One day of the partner calendar. A day of the shown month shows its number and can be tapped;
 * days of the neighbouring months in the same row stay blank. The chosen stay is drawn as a band
 * from check-in over `duration` days, with a round marker on its first and last day, and the
 * nights the box includes (`included` days from check-in) are marked too.
 */
class UpsellCalendarDayView : FrameLayout {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateLayout(context)
    }

    constructor(context: Context) : super(context) {
        inflateLayout(context)
    }

    private fun inflateLayout(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.upsell_calendar_day, this, true)
        setOnClickListener {
            val day = date
            if (day != null && isInMonth) listener?.onDateSelected(day.atStartOfDay())
        }
    }

    var decorator: DayDecorator? = null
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

    private val markerSize = UpsellDayMarkerSize(this)

    /**
     * Binds the day.
     * @param date: Day to show
     * @param month: Month the calendar page shows
     * @param selectedStartDate: Check-in, null when nothing is selected
     * @param duration: Number of selected days from check-in, both ends counted (null or 0: only
     * the check-in is marked)
     * @param included: Number of days from check-in that the box includes
     * @param startAnimationTime: When the selection last changed (ms), to animate the new marker;
     * null for no animation
     */
    fun setup(date: LocalDate, month: Month, selectedStartDate: LocalDate?, duration: Int?, included: Int, startAnimationTime: Long?) {
        this.date = date
        isInMonth = date.month == month

        val dayText = findViewById<TextView>(R.id.calendar_day_in_month)
        val rangeMarker = findViewById<View>(R.id.calendar_day_background_marker)
        val selectionMarker = findViewById<View>(R.id.calendar_day_background_selection_marker)
        val includedMarker = findViewById<View>(R.id.calendar_day_included)
        val priceText = findViewById<TextView>(R.id.calendar_day_price)

        dayText.text = if (isInMonth) date.dayOfMonth.toString() else ""
        priceText.text = ""
        isClickable = isInMonth

        // Position of the day in the stay: 0 is the check-in, -1 when not selected.
        val index = selectedStartDate?.let {
            val offset = it.until(date, ChronoUnit.DAYS)
            val length = maxOf(duration ?: 1, 1)
            if (offset in 0 until length) offset.toInt() else -1
        } ?: -1
        val lastIndex = maxOf(duration ?: 1, 1) - 1

        val inStay = isInMonth && index >= 0
        val isEdge = inStay && (index == 0 || index == lastIndex)

        rangeMarker.visibility = if (inStay && lastIndex > 0) View.VISIBLE else View.INVISIBLE
        includedMarker.visibility = if (inStay && index < included) View.VISIBLE else View.INVISIBLE
        selectionMarker.visibility = if (isEdge) View.VISIBLE else View.INVISIBLE
        dayText.isSelected = isEdge

        selectionMarker.clearAnimation()
        val size = markerSize()
        if (isEdge && startAnimationTime != null &&
            System.currentTimeMillis() - startAnimationTime < ANIMATION_DURATION_MILLIS) {
            // A marker that has just appeared grows from nothing to its size.
            val animation = WidthAnimation(selectionMarker, size, 0)
            animation.duration = ANIMATION_DURATION_MILLIS
            selectionMarker.startAnimation(animation)
        } else {
            setAnimatedWidth(selectionMarker, size, size, 1f)
        }

        decorator?.decorate(date, this)
    }

    interface DayDecorator {
        fun decorate(date: LocalDate, dayView: UpsellCalendarDayView): Unit
    }

    companion object {
        private const val ANIMATION_DURATION_MILLIS = 300L
    }
}
