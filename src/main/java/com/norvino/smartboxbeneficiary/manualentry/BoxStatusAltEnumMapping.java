package com.norvino.smartboxbeneficiary.manualentry;

import com.norvino.smartboxbeneficiary.state.states.Box;

public final class BoxStatusAltEnumMapping {
    /**
     * The four listed statuses get 1 to 4 in this order; unlisted statuses keep 0.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[Box.Status.values().length];

    static {
        $EnumSwitchMapping$0[Box.Status.FAILED.ordinal()] = 1;
        $EnumSwitchMapping$0[Box.Status.VALID.ordinal()] = 2;
        $EnumSwitchMapping$0[Box.Status.LOADED.ordinal()] = 3;
        $EnumSwitchMapping$0[Box.Status.REGISTERED.ordinal()] = 4;
    }
}
