/*
 * Holds two tables that turn a ResponseType ordinal into the same case numbers, set once during
 * class initialization: Success 1, Informational 2, Redirection 3, ClientError 4, ServerError 5.
 */
package com.norvino.smartboxbeneficiary.response;

import com.norvino.smartboxbeneficiary.api.infrastructure.ResponseType;

// Maps ResponseType ordinals to the case numbers of switches over it.
public final class ResponseStatusMapping {
    /**
     * Length follows ResponseType.values(), so every ordinal is a valid index; slots left unset
     * read 0, which no case uses.
     */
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
        // Allocated after table 0 is filled and reuses the same cached locals; the references are
        // final, but the elements stay writable.
        $EnumSwitchMapping$1 = new int[ResponseType.values().length];
        $EnumSwitchMapping$1[success.ordinal()] = 1;
        $EnumSwitchMapping$1[informational.ordinal()] = 2;
        $EnumSwitchMapping$1[redirection.ordinal()] = 3;
        $EnumSwitchMapping$1[clientError.ordinal()] = 4;
        $EnumSwitchMapping$1[serverError.ordinal()] = 5;
    }
}
