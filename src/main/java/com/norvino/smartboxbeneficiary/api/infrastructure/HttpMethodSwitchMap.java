package com.norvino.smartboxbeneficiary.api.infrastructure;

// Maps HttpMethod ordinals to the case numbers of a switch over it.
public final class HttpMethodSwitchMap {
    /**
     * Indexed by HttpMethod ordinal. Constants not listed keep 0, which matches no case number,
     * so a switch on them takes its default branch.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[HttpMethod.values().length];

    static {
        $EnumSwitchMapping$0[HttpMethod.DELETE.ordinal()] = 1;
        $EnumSwitchMapping$0[HttpMethod.GET.ordinal()] = 2;
        $EnumSwitchMapping$0[HttpMethod.HEAD.ordinal()] = 3;
        $EnumSwitchMapping$0[HttpMethod.PATCH.ordinal()] = 4;
        $EnumSwitchMapping$0[HttpMethod.PUT.ordinal()] = 5;
        $EnumSwitchMapping$0[HttpMethod.POST.ordinal()] = 6;
        $EnumSwitchMapping$0[HttpMethod.OPTIONS.ordinal()] = 7;
    }
}
