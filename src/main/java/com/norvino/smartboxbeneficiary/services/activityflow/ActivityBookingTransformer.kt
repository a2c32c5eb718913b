/*
 * Turns a fetched activity and its booking availability into the activity and
 * CurrentActivityBooking used for booking in the box. In the plus flow it first looks for a
 * bookable free slot, may switch off the activity's booking flag, then builds the booking through
 * AvailabilityMapper. Outside the plus flow the activity passes through untouched and free slots
 * are ignored.
 */
package com.norvino.smartboxbeneficiary.services.activityflow

import com.norvino.smartboxbeneficiary.api.model.BookingAvailability
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.services.activityplus.model.PlusProductInformation
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.CurrentActivityBooking
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer

class ActivityBookingTransformer(private val box: Box,
                                 private val experienceId: String,
                                 private val isActivityPlusFlow: Boolean,
                                 private val plusProductInformation: PlusProductInformation?) :
    SingleTransformer<Pair<BoxActivity, BookingAvailability>, Pair<BoxActivity, CurrentActivityBooking>> {

    override fun apply(upstream: Single<Pair<BoxActivity, BookingAvailability>>): SingleSource<Pair<BoxActivity, CurrentActivityBooking>> =
            upstream.map { (boxActivity, bookingAvailability) ->
                val hasFreeSlot = if (isActivityPlusFlow) {
                    AvailabilityMapper.hasFreeAvailability(bookingAvailability)
                } else {
                    false
                }
                val activity =  if (isActivityPlusFlow) {
                    val fullInformation = boxActivity.fullInfo
                    // Booking stays enabled only when no free slot is offered
                    if (fullInformation?.bookingEnabled != null) {
                        // Example: bookingEnabled true with one bookable slot priced 0 gives
                        // false, and with no such slot it stays true; false stays false whatever
                        // the slots are. A null fullInfo or a null flag leaves the activity as it
                        // was.
                        boxActivity.copy(fullInfo = fullInformation.copy(
                                bookingEnabled = fullInformation.bookingEnabled == true && !hasFreeSlot))
                    } else {
                        boxActivity
                    }
                } else {
                    boxActivity
                }

                // The booking is for experienceId. The plus flag is cleared when a free
                // slot exists, so dates priced 0 are not forced unavailable then.
                val currentBooking = AvailabilityMapper.createCurrentBooking(box,
                        activity,
                        experienceId,
                        bookingAvailability,
                        isActivityPlusFlow && !hasFreeSlot,
                        plusProductInformation)
                activity to currentBooking
            }
}
