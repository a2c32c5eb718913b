/*
 * Turns an ActivityFilter ordinal into a case number: ALL gives 1, PLUS gives 2, and any other
 * filter stays at 0.
 */
package com.norvino.smartboxbeneficiary.boxdetails.adapter;

import com.norvino.smartboxbeneficiary.views.boxdetails.models.ActivityFilter;

public final class BoxDetailsModelEnumMapping {
    public static final int[] $EnumSwitchMapping$0 = new int[ActivityFilter.values().length];

    static {
        $EnumSwitchMapping$0[ActivityFilter.ALL.ordinal()] = 1;
        $EnumSwitchMapping$0[ActivityFilter.PLUS.ordinal()] = 2;
    }
}
