/*
 * Turns a VoucherDetailsRegistered.Status ordinal into a case number from 1 to 6, in the order
 * GENERATE, ACTIVATE, EXPIRE, SUSPEND, BURN, REFUND; any other status reads 0.
 */
package com.norvino.smartboxbeneficiary.booking.util;

import com.norvino.smartboxbeneficiary.api.model.VoucherDetailsRegistered;

public final class VoucherStatusEnumMapping {
    /**
     * Sized from values(), so a status added to the enum gets a slot that holds 0 until it is
     * listed below.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[VoucherDetailsRegistered.Status.values().length];

    static {
        $EnumSwitchMapping$0[VoucherDetailsRegistered.Status.GENERATE.ordinal()] = 1;
        $EnumSwitchMapping$0[VoucherDetailsRegistered.Status.ACTIVATE.ordinal()] = 2;
        $EnumSwitchMapping$0[VoucherDetailsRegistered.Status.EXPIRE.ordinal()] = 3;
        $EnumSwitchMapping$0[VoucherDetailsRegistered.Status.SUSPEND.ordinal()] = 4;
        $EnumSwitchMapping$0[VoucherDetailsRegistered.Status.BURN.ordinal()] = 5;
        $EnumSwitchMapping$0[VoucherDetailsRegistered.Status.REFUND.ordinal()] = 6;
    }
}
