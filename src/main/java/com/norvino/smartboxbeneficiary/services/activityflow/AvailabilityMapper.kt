/*
 * Converts a BookingAvailability response into the CurrentActivityBooking kept for the box. Each
 * remote availability becomes a DateAvailability keyed by its date, with statuses parsed from
 * strings. In the plus flow, dates priced at zero or less are forced unavailable. Callers use
 * hasFreeAvailability to detect a bookable free date before choosing that flag.
 */
package com.norvino.smartboxbeneficiary.services.activityflow

import com.norvino.smartboxbeneficiary.api.model.Availability
import com.norvino.smartboxbeneficiary.api.model.BookingAvailability
import com.norvino.smartboxbeneficiary.mapper.toLocalPrice
import com.norvino.smartboxbeneficiary.models.authentication.AuthenticationInfo
import com.norvino.smartboxbeneficiary.models.authentication.FullUserInfo
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.services.activityplus.model.PlusProductInformation
import com.norvino.smartboxbeneficiary.services.box.model.DateAvailability
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.CurrentActivityBooking

object AvailabilityMapper {
    /**
     * True when any date is available or provisional and costs exactly 0; an empty list gives
     * false.
     */
    fun hasFreeAvailability(bookingAvailability: BookingAvailability): Boolean =
        bookingAvailability.availabilities.any { availability ->
            availability.isBookable() && availability.price.amount == 0F
        }

    fun createCurrentBooking(
        box: Box,
        activity: BoxActivity,
        experienceId: String?,
        bookingAvailability: BookingAvailability,
        isActivityPlusFlow: Boolean,
        plusProductInformation: PlusProductInformation?
    ): CurrentActivityBooking {
        // If two entries share a date, toMap keeps the later one.
        val availability = bookingAvailability.availabilities
            .map { availability -> availability.date to availability.toLocalAvailability(isActivityPlusFlow) }
            .toMap()

        // User info and the chosen date come from the box's existing booking when there is one, so
        // a rebuild keeps them; otherwise user info falls back to the stored authentication. The
        // duration has a floor of 1: a minimum of 0 or -2 becomes 1, while 3 stays 3.
        return CurrentActivityBooking(
            activityId = activity.id,
            voucherId = box.voucherId,
            experienceId = experienceId,
            userInfo = box.currentActivityBooking?.userInfo
                ?: FullUserInfo.create(AuthenticationInfo.load()).userInfo,
            date = box.currentActivityBooking?.date,
            instantBooking = bookingAvailability.instantBooking,
            availability = availability,
            duration = bookingAvailability.minimumBookingDuration.takeIf { it > 0 } ?: 1,
            plusProductInformation = plusProductInformation
        )
    }

    private fun Availability.isBookable(): Boolean =
        status == "available" || status == "provisional"

    private fun String?.parseDateStatus(): DateAvailability.Status =
        when (this) {
            "provisional" -> DateAvailability.Status.PROVISIONAL
            "available" -> DateAvailability.Status.AVAILABLE
            else -> DateAvailability.Status.UNAVAILABLE
        }

    /**
     * Example: status "available" at price 0 gives UNAVAILABLE in the plus flow and AVAILABLE
     * outside it. Any null or unknown string gives UNAVAILABLE.
     */
    private fun resolveStatus(status: String?, price: Float, isActivityPlusFlow: Boolean): DateAvailability.Status =
        if (isActivityPlusFlow && price <= 0F) DateAvailability.Status.UNAVAILABLE else status.parseDateStatus()

    private fun Availability.toLocalAvailability(isActivityPlusFlow: Boolean) =
        DateAvailability(
            date = date,
            status = resolveStatus(status, price.amount, isActivityPlusFlow),
            dayStatus = selectableStatus.parseDateStatus(),
            price = price.toLocalPrice())
}
