package com.norvino.smartboxbeneficiary.homepage;

import com.norvino.smartboxbeneficiary.views.base.listing.BookingPeriod;

public final class UpcomingEnumMapping {
    /**
     * Only UPCOMING maps to 1; every other booking period reads 0.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[BookingPeriod.values().length];

    static {
        $EnumSwitchMapping$0[BookingPeriod.UPCOMING.ordinal()] = 1;
    }
}
