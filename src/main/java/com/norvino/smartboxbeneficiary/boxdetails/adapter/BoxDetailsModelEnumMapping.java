package com.norvino.smartboxbeneficiary.boxdetails.adapter;

import com.norvino.smartboxbeneficiary.views.boxdetails.models.BoxDetailsFilter;

public final class BoxDetailsModelEnumMapping {
    /**
     * ALL maps to 1 and PLUS to 2; any other filter reads 0.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[BoxDetailsFilter.values().length];

    static {
        $EnumSwitchMapping$0[BoxDetailsFilter.ALL.ordinal()] = 1;
        $EnumSwitchMapping$0[BoxDetailsFilter.PLUS.ordinal()] = 2;
    }
}
