package com.norvino.smartboxbeneficiary.calendar.listener

import org.threeten.bp.LocalDateTime as g_2

/**
 * Listener with a callback method called when a date is selected in the calendar
 */
interface DateSelectionListener {

    /**
     * Called when a date was selected in the calendar
     * @param date Selected date
     */
    fun onDateSelected(date: g_2)
}
