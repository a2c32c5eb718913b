/*
 * Maps each Box.CustomType ordinal to a case number for switch dispatch: CINEMA_BOX gives 1,
 * DOG_BOX 2, PROMOTION_CODE_MANAGED 3, and any other type reads 0.
 */
package com.norvino.smartboxbeneficiary.booking.util;

import com.norvino.smartboxbeneficiary.state.states.Box;

public final class BoxTypeEnumMapping {
    public static final int[] $EnumSwitchMapping$0 = new int[Box.CustomType.values().length];

    static {
        $EnumSwitchMapping$0[Box.CustomType.CINEMA_BOX.ordinal()] = 1;
        $EnumSwitchMapping$0[Box.CustomType.DOG_BOX.ordinal()] = 2;
        $EnumSwitchMapping$0[Box.CustomType.PROMOTION_CODE_MANAGED.ordinal()] = 3;
    }
}
