/*
 * Builds three tables that turn a SortOrder ordinal into a case number, so separate switches can
 * each keep their own numbering; constants not listed read 0.
 */
package com.norvino.smartboxbeneficiary.booking.util;

import com.norvino.smartboxbeneficiary.services.activity.model.SortOrder;

public final class SortOrderEnumMapping {
    public static final int[] $EnumSwitchMapping$0 = new int[SortOrder.values().length];
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;

    static {
        SortOrder mostRecent = SortOrder.MOST_RECENT;
        $EnumSwitchMapping$0[mostRecent.ordinal()] = 1;
        SortOrder bestReviews = SortOrder.BEST_REVIEWS;
        $EnumSwitchMapping$0[bestReviews.ordinal()] = 2;
        SortOrder mostRelevant = SortOrder.MOST_RELEVANT;
        $EnumSwitchMapping$0[mostRelevant.ordinal()] = 3;
        // The second table repeats the first numbering: MOST_RECENT 1, BEST_REVIEWS 2,
        // MOST_RELEVANT 3.
        $EnumSwitchMapping$1 = new int[SortOrder.values().length];
        $EnumSwitchMapping$1[mostRecent.ordinal()] = 1;
        $EnumSwitchMapping$1[bestReviews.ordinal()] = 2;
        $EnumSwitchMapping$1[mostRelevant.ordinal()] = 3;
        // The third table swaps the last two, so MOST_RELEVANT reads 2 and BEST_REVIEWS 3; a
        // switch using it must follow that order.
        $EnumSwitchMapping$2 = new int[SortOrder.values().length];
        $EnumSwitchMapping$2[mostRecent.ordinal()] = 1;
        $EnumSwitchMapping$2[mostRelevant.ordinal()] = 2;
        $EnumSwitchMapping$2[bestReviews.ordinal()] = 3;
    }
}
