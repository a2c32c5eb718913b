/*
 * Maps a ContentStatus ordinal to a case number, FAILED to 1 and LOADED to 2; every other status
 * stays 0.
 */
package com.norvino.smartboxbeneficiary.cancellationpolicy.viewmodel;

import com.norvino.smartboxbeneficiary.state.states.ContentStatus;

public final class LoadStateEnumMapping {
    public static final int[] $EnumSwitchMapping$0 = new int[ContentStatus.values().length];

    static {
        $EnumSwitchMapping$0[ContentStatus.FAILED.ordinal()] = 1;
        $EnumSwitchMapping$0[ContentStatus.LOADED.ordinal()] = 2;
    }
}
