/*
 * Turns a Box.BoxStatus ordinal into a case number: FAILED 1, VALID 2, LOADED 3, REGISTERED 4; any
 * status left out reads 0 and so falls to a default branch.
 */
package com.norvino.smartboxbeneficiary.manualentry;

import com.norvino.smartboxbeneficiary.state.states.Box;

public final class BoxStatusAltEnumMapping {
    public static final int[] $EnumSwitchMapping$0 = new int[Box.BoxStatus.values().length];

    static {
        $EnumSwitchMapping$0[Box.BoxStatus.FAILED.ordinal()] = 1;
        $EnumSwitchMapping$0[Box.BoxStatus.VALID.ordinal()] = 2;
        $EnumSwitchMapping$0[Box.BoxStatus.LOADED.ordinal()] = 3;
        $EnumSwitchMapping$0[Box.BoxStatus.REGISTERED.ordinal()] = 4;
    }
}
