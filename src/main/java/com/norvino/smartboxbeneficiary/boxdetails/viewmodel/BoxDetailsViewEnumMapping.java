package com.norvino.smartboxbeneficiary.boxdetails.viewmodel;

import com.norvino.smartboxbeneficiary.views.boxdetails.models.BoxDetailsFilter;

public final class BoxDetailsViewEnumMapping {
    /**
     * Indexed by filter ordinal: ALL is 1, PLUS is 2, others stay 0.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[BoxDetailsFilter.values().length];

    static {
        $EnumSwitchMapping$0[BoxDetailsFilter.ALL.ordinal()] = 1;
        $EnumSwitchMapping$0[BoxDetailsFilter.PLUS.ordinal()] = 2;
    }
}
