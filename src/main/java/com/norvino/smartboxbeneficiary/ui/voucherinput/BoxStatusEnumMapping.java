/*
 * Maps each Box.BoxStatus ordinal to a switch case number, FAILED 1, VALID 2, LOADED 3 and
 * REGISTERED 4; statuses not listed keep the default 0.
 */
package com.norvino.smartboxbeneficiary.ui.voucherinput;

import com.norvino.smartboxbeneficiary.state.states.Box;

public final class BoxStatusEnumMapping {
    public static final int[] $EnumSwitchMapping$0 = new int[Box.BoxStatus.values().length];

    static {
        $EnumSwitchMapping$0[Box.BoxStatus.FAILED.ordinal()] = 1;
        $EnumSwitchMapping$0[Box.BoxStatus.VALID.ordinal()] = 2;
        $EnumSwitchMapping$0[Box.BoxStatus.LOADED.ordinal()] = 3;
        $EnumSwitchMapping$0[Box.BoxStatus.REGISTERED.ordinal()] = 4;
    }
}
