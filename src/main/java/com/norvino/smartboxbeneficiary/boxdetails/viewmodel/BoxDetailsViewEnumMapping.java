/*
 * Maps an ActivityFilter ordinal to a switch case number, ALL as 1 and PLUS as 2; unlisted filters
 * keep the default 0.
 */
package com.norvino.smartboxbeneficiary.boxdetails.viewmodel;

import com.norvino.smartboxbeneficiary.views.boxdetails.models.ActivityFilter;

public final class BoxDetailsViewEnumMapping {
    public static final int[] $EnumSwitchMapping$0 = new int[ActivityFilter.values().length];

    static {
        $EnumSwitchMapping$0[ActivityFilter.ALL.ordinal()] = 1;
        $EnumSwitchMapping$0[ActivityFilter.PLUS.ordinal()] = 2;
    }
}
