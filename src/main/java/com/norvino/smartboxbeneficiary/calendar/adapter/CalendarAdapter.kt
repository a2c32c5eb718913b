package com.norvino.smartboxbeneficiary.calendar.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norvino.smartboxbeneficiary.calendar.listener.DateSelectionListener
import com.norvino.smartboxbeneficiary.util.extensions.completeMonthsDifference
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.views.calendar.views.CalendarDayView
import com.norvino.smartboxbeneficiary.views.calendar.views.CalendarMonthView
import com.norvino.smartboxbeneficiary.views.calendar.views.CalendarWeekView
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

/**
 * Adapter for the Calendar view
 */
class CalendarAdapter(
    private val listener: DateSelectionListener?,
    private val dayDecorator: CalendarDayView.Decorator?,
    private val weekDecorator: CalendarWeekView.Decorator?,
    private val monthDecorator: CalendarMonthView.Decorator?,
    private var selectedDate: LocalDate?,
    private val selectedDayNumber: Int?,
    lastDayAvailableToBook: LocalDate
) : RecyclerView.Adapter<CalendarAdapter.MonthViewHolder>() {

    companion object

    /**
     * Number of months in calendar
     */
    private val monthCount: Int = 1 + LocalDate.now().completeMonthsDifference(lastDayAvailableToBook)

    /**
     * Convert a position into a calendar month
     * @param position: Month position in calendar
     * @return Corresponding month value
     */
    private fun getMonthAt(position: Int): LocalDate = LocalDate.now()
        .withDayOfMonth(1)
        .plusMonths(position.toLong())

    /**
     * Bind a month display view to a specific ViewHolder
     * @param holder: ViewHolder to bind
     * @param position: Position of the binding
     */
    override fun onBindViewHolder(holder: MonthViewHolder, position: Int) {
        // Position 0 is the first day of the current month; position n is the first day n months
        // later.
        val monthValue = getMonthAt(position)
        Logger.logWarning("CalendarAdapter", "onBindViewHolder($monthValue)")

        // Every month gets the same selected date and day number, so a change to the selection
        // needs all months rebound.
        holder.view.setup(
            month = monthValue,
            selectedDate = selectedDate,
            selectedPromotionDay = selectedDayNumber
        )
    }

    /**
     * Give the number of months in the calendar
     * @return Number of months
     */
    override fun getItemCount(): Int {
        // Fixed when the adapter is built: 1 plus the complete months from today to the last
        // bookable day, so a difference of 2 gives 3 months.
        return monthCount
    }

    /**
     * Create a new month view holder for a calendar month display
     * @param parent: Parent to attach the ViewHolder to (not null)
     * @param viewType: View Type of the new view
     * @return Created Month View Holder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthViewHolder {
        val view = CalendarMonthView(parent.context)
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Set once per created view, not on bind, so recycled month views keep the same listener
        // and decorators.
        view.listener = listener
        view.dayDecorator = dayDecorator
        view.weekDecorator = weekDecorator
        view.monthDecorator = monthDecorator

        Logger.logWarning("CalendarAdapter", "onCreateViewHolder($viewType)")

        return MonthViewHolder(view)
    }

    inner class MonthViewHolder(
        val view: CalendarMonthView
    ) : RecyclerView.ViewHolder(view)

    /**
     * Set the selected date
     * @param selected: New selected date
     */
    fun setSelectedDate(selected: LocalDateTime?) {
        /**
         * A null argument clears the selection; selectedDayNumber is never changed here and keeps
         * its constructor value.
         */
        selectedDate = selected?.toLocalDate()
        /**
         * All months are rebound because the old and new dates may lie in different months.
         */
        notifyDataSetChanged()
    }
}
