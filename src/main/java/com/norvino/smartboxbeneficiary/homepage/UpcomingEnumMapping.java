/*
 * Maps a BoxSection ordinal to a case number; only UPCOMING is listed, as 1, and every other
 * section reads 0.
 */
package com.norvino.smartboxbeneficiary.homepage;

import com.norvino.smartboxbeneficiary.views.base.list.BoxSection;

public final class UpcomingEnumMapping {
    public static final int[] $EnumSwitchMapping$0 = new int[BoxSection.values().length];

    static {
        $EnumSwitchMapping$0[BoxSection.UPCOMING.ordinal()] = 1;
    }
}
