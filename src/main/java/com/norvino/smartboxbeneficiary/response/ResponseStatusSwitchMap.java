/*
 * Holds one ordinal-indexed table set at class initialization; for example a switch given
 * ClientError reads 4 here and takes its fourth case, while any unlisted constant reads 0 and
 * takes the default.
 */
package com.norvino.smartboxbeneficiary.response;

import com.norvino.smartboxbeneficiary.api.infrastructure.ResponseType;

// Maps ResponseType ordinals to the case numbers of a switch over it.
public final class ResponseStatusSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[ResponseType.values().length];

    static {
        $EnumSwitchMapping$0[ResponseType.Success.ordinal()] = 1;
        $EnumSwitchMapping$0[ResponseType.Informational.ordinal()] = 2;
        $EnumSwitchMapping$0[ResponseType.Redirection.ordinal()] = 3;
        $EnumSwitchMapping$0[ResponseType.ClientError.ordinal()] = 4;
        $EnumSwitchMapping$0[ResponseType.ServerError.ordinal()] = 5;
    }
}
