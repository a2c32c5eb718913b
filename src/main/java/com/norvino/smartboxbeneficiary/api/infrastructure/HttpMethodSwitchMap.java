package com.norvino.smartboxbeneficiary.api.infrastructure;

// Maps RequestMethod ordinals to the case numbers of a switch over it.
public final class HttpMethodSwitchMap {
    /**
     * Indexed by RequestMethod ordinal. Constants not listed keep 0, which matches no case number,
     * so a switch on them takes its default branch.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[RequestMethod.values().length];

    static {
        $EnumSwitchMapping$0[RequestMethod.DELETE.ordinal()] = 1;
        $EnumSwitchMapping$0[RequestMethod.GET.ordinal()] = 2;
        $EnumSwitchMapping$0[RequestMethod.HEAD.ordinal()] = 3;
        $EnumSwitchMapping$0[RequestMethod.PATCH.ordinal()] = 4;
        $EnumSwitchMapping$0[RequestMethod.PUT.ordinal()] = 5;
        $EnumSwitchMapping$0[RequestMethod.POST.ordinal()] = 6;
        $EnumSwitchMapping$0[RequestMethod.OPTIONS.ordinal()] = 7;
    }
}
