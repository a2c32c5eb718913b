package com.norvino.smartboxbeneficiary.calendar.listener

/**
 * Listener with a callback method that is called when a month is selected in the calendar
 */
interface CalendarMonthListener : DateSelectionListener {
    /**
     * Called when a month in the calendar was selected
     * @position: Selected month
     */
    fun onMonthSelected(position: Int) {
    }
}
