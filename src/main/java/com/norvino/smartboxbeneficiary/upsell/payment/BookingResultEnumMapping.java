/*
 * Maps a BoxBookingDetails.BookingStatus ordinal to a case number; BOOKING_SUCCESS alone is 1, so
 * every other status reads 0.
 */
package com.norvino.smartboxbeneficiary.upsell.payment;

import com.norvino.smartboxbeneficiary.state.states.BoxBookingDetails;

public final class BookingResultEnumMapping {
    public static final int[] $EnumSwitchMapping$0 = new int[BoxBookingDetails.BookingStatus.values().length];

    static {
        $EnumSwitchMapping$0[BoxBookingDetails.BookingStatus.BOOKING_SUCCESS.ordinal()] = 1;
    }
}
