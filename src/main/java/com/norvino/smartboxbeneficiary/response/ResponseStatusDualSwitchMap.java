/*
 * Fills two ordinal-indexed tables with the same case numbers, Success 1 up to ServerError 5, once
 * when the class initializes. A switch reads its table at the value's ordinal, so a constant added
 * to ResponseType later reads 0 and falls to the default branch.
 */
package com.norvino.smartboxbeneficiary.response;

import com.norvino.smartboxbeneficiary.api.infrastructure.ResponseType;

// Maps ResponseType ordinals to the case numbers of switches over it.
public final class ResponseStatusDualSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[ResponseType.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        ResponseType success = ResponseType.Success;
        $EnumSwitchMapping$0[success.ordinal()] = 1;
        ResponseType informational = ResponseType.Informational;
        $EnumSwitchMapping$0[informational.ordinal()] = 2;
        ResponseType redirection = ResponseType.Redirection;
        $EnumSwitchMapping$0[redirection.ordinal()] = 3;
        ResponseType clientError = ResponseType.ClientError;
        $EnumSwitchMapping$0[clientError.ordinal()] = 4;
        ResponseType serverError = ResponseType.ServerError;
        $EnumSwitchMapping$0[serverError.ordinal()] = 5;
        // A blank final, so it must be assigned exactly once in this block; it reuses the five
        // locals cached above.
        $EnumSwitchMapping$1 = new int[ResponseType.values().length];
        $EnumSwitchMapping$1[success.ordinal()] = 1;
        $EnumSwitchMapping$1[informational.ordinal()] = 2;
        $EnumSwitchMapping$1[redirection.ordinal()] = 3;
        $EnumSwitchMapping$1[clientError.ordinal()] = 4;
        $EnumSwitchMapping$1[serverError.ordinal()] = 5;
    }
}
