package com.norvino.smartboxbeneficiary.calendar.listener

import com.norvino.smartboxbeneficiary.views.calendar.model.UpsellSelectionInformation

/**
 * Listener with a callback method called when a range of dates is selected in the calendar
 */
interface UpsellSelectionListener : CalendarMonthListener {

    /**
     * Called when a selection is made in the Calendar
     * @param selection: Selected information
     */
    fun onUpsellSelected(selection: UpsellSelectionInformation)
}
