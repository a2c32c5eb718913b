package com.norvino.smartboxbeneficiary.ui.voucherinput;

import com.norvino.smartboxbeneficiary.state.states.Box;

public final class BoxStatusEnumMapping {
    /**
     * FAILED, VALID, LOADED and REGISTERED map to 1 through 4; any other status stays 0.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[Box.Status.values().length];

    static {
        $EnumSwitchMapping$0[Box.Status.FAILED.ordinal()] = 1;
        $EnumSwitchMapping$0[Box.Status.VALID.ordinal()] = 2;
        $EnumSwitchMapping$0[Box.Status.LOADED.ordinal()] = 3;
        $EnumSwitchMapping$0[Box.Status.REGISTERED.ordinal()] = 4;
    }
}
