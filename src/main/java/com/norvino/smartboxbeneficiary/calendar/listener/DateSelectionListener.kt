package com.norvino.smartboxbeneficiary.calendar.listener

import org.threeten.bp.LocalDateTime

/**
 * Listener with a callback method called when a date is selected in the calendar
 */
interface DateSelectionListener {

    /**
     * Called when a date was selected in the calendar
     * @param date Selected date
     */
    fun onDateSelected(date: LocalDateTime)
}
