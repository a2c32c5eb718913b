/*
 * Maps availability and booking statuses, by ordinal, to small case numbers that are filled once
 * when the class loads: AVAILABLE and CONFIRMED give 1, PROVISIONAL and PENDING give 2.
 */
package com.norvino.smartboxbeneficiary.models.notifications;

import com.norvino.smartboxbeneficiary.services.box.model.DateAvailability;
import com.norvino.smartboxbeneficiary.state.states.BoxBookingDetails;

// Ordinal lookup tables for switches over availability and booking status enums.
public final class BoxStatusMappings {
    /**
     * Sized from values() so every ordinal is in range; any constant not set in the static block
     * keeps Java's default 0.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[DateAvailability.Status.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        $EnumSwitchMapping$0[DateAvailability.Status.AVAILABLE.ordinal()] = 1;
        $EnumSwitchMapping$0[DateAvailability.Status.PROVISIONAL.ordinal()] = 2;
        $EnumSwitchMapping$1 = new int[BoxBookingDetails.BookingStatus.values().length];
        $EnumSwitchMapping$1[BoxBookingDetails.BookingStatus.CONFIRMED.ordinal()] = 1;
        $EnumSwitchMapping$1[BoxBookingDetails.BookingStatus.PENDING.ordinal()] = 2;
    }
}
