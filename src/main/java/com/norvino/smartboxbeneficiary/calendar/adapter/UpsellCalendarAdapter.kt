package com.norvino.smartboxbeneficiary.calendar.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norvino.smartboxbeneficiary.calendar.listener.DateSelectionListener
import com.norvino.smartboxbeneficiary.util.extensions.completeMonthsDifference
import com.norvino.smartboxbeneficiary.util.extensions.daysDifference
import com.norvino.smartboxbeneficiary.util.extensions.ifAllNotNull2
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.views.calendar.views.UpsellCalendarDayView
import com.norvino.smartboxbeneficiary.views.calendar.views.UpsellCalendarMonthView
import com.norvino.smartboxbeneficiary.views.calendar.views.UpsellCalendarWeekView
import org.threeten.bp.LocalDate

/**
 * Monthly calendar adapter
 */
class UpsellCalendarAdapter(
    private val listener: DateSelectionListener?,
    private val dayDecorator: UpsellCalendarDayView.DayDecorator?,
    private val weekDecorator: UpsellCalendarWeekView.WeekDecorator?,
    private val monthDecorator: UpsellCalendarMonthView.MonthDecorator?,
    private var selectedFrom: LocalDate?,
    private var selectedTo: LocalDate?,
    private var selectedDayNumber: Int,
    private var selectedLimit: Int,
    lastDayAvailableToBook: LocalDate
) : RecyclerView.Adapter<UpsellCalendarAdapter.MonthViewHolder>() {

    companion object

    /**
     * Last update timestamp
     */
    private var lastUpdateMillis: Long? = null

    /**
     * Total number of months in calendar
     */
    private val monthCount: Int = 1 + LocalDate.now().completeMonthsDifference(lastDayAvailableToBook)

    /**
     * Convert a calendar position to its month value
     * @param position: Position to convert
     * @return Month corresponding to calendar position
     */
    private fun getMonthAt(position: Int): LocalDate = LocalDate.now()
        .withDayOfMonth(1)
        .plusMonths(position.toLong())


    override fun onBindViewHolder(holder: MonthViewHolder, position: Int) {
        // Position 0 is the first day of the current month and each position adds one month, so
        // position 2 is the first day of the month two ahead.
        val monthValue = getMonthAt(position)
        Logger.logWarning("CalendarAdapter", "onBindViewHolder($monthValue)")

        // Every month gets the whole selection state, not just its own days, so any change to
        // these fields must be followed by a rebind of all months.
        holder.view.setup(
            selectedStartDate = selectedFrom,
            selectedEndDate = selectedTo,
            duration = selectedDayNumber,
            included = selectedLimit,
            originDate = monthValue,
            startAnimationTime = lastUpdateMillis
        )
    }

    /**
     * Fixed when the adapter is built: 1 plus the complete months from today to the last bookable
     * day, so a difference of 2 gives 3 months including the current one.
     */
    override fun getItemCount(): Int {
        return monthCount
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthViewHolder {
        val view = UpsellCalendarMonthView(parent.context)
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Listener and decorators are set once per created view, not on bind, so recycled month
        // views keep them.
        view.listener = listener
        view.dayDecorator = dayDecorator
        view.weekDecorator = weekDecorator
        view.monthDecorator = monthDecorator

        Logger.logWarning("CalendarAdapter", "onCreateViewHolder($viewType)")

        return MonthViewHolder(view)
    }

    /**
     * ViewHolder associated with current adapter
     */
    inner class MonthViewHolder(val view: UpsellCalendarMonthView) : RecyclerView.ViewHolder(view)

    /**
     * Select a date range in the calendar
     * @param from: Start date
     * @param daySpan: Length of date selection
     */
    fun setSelectedRange(from: LocalDate?, daySpan: Long) {
        /**
         * The start is replaced even when from is null; then the whole selection is cleared and
         * rebound, as resetSelection does.
         */
        selectedFrom = from
        if (from != null) {
            val endDate = from.plusDays(daySpan)
            selectedTo = endDate
            // Adds one so both ends count, so a difference of 3 gives 4 selected days.
            selectedDayNumber = 1 + from.daysDifference(endDate)
            lastUpdateMillis = System.currentTimeMillis()
            // All months are rebound because the range can span several months.
            notifyDataSetChanged()
        } else {
            resetSelection(null)
        }
    }

    /**
     * Set the end of the selected range, if a start date is selected
     * @param to: End date
     */
    fun selectEndDate(to: LocalDate?) {
        // Does nothing unless a start is already selected and to is non-null.
        ifAllNotNull2(selectedFrom, to) { from, finalTo ->
            selectedTo = finalTo
            selectedDayNumber = 1 + from.daysDifference(finalTo)
            lastUpdateMillis = System.currentTimeMillis()
            notifyDataSetChanged()
        }
    }

    /**
     * Reset date selection
     * @param from: Start date to apply
     */
    fun resetSelection(from: LocalDate?) {
        // Clearing the stamp, end and count leaves only the start selected; unlike
        // setSelectedRange, this rebinds even when from is null.
        lastUpdateMillis = null
        selectedFrom = from
        selectedTo = null
        selectedDayNumber = 0
        notifyDataSetChanged()
    }
}
