/*
 * Two tables turn a ThemeMode ordinal into a case number, both numbering DARK 1 and LIGHT 2; the
 * locals let each constant serve both tables.
 */
package com.norvino.smartboxbeneficiary.box.view;

public final class ThemeEnumMapping {
    public static final int[] $EnumSwitchMapping$0 = new int[ThemeMode.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        ThemeMode dark = ThemeMode.DARK;
        $EnumSwitchMapping$0[dark.ordinal()] = 1;
        ThemeMode light = ThemeMode.LIGHT;
        $EnumSwitchMapping$0[light.ordinal()] = 2;
        $EnumSwitchMapping$1 = new int[ThemeMode.values().length];
        $EnumSwitchMapping$1[dark.ordinal()] = 1;
        $EnumSwitchMapping$1[light.ordinal()] = 2;
    }
}
