/*
 * Builds eleven tables, $EnumSwitchMapping$0 to $EnumSwitchMapping$10, once when the class
 * initializes, each mapping a ResponseType ordinal to a case number. Every table receives the same
 * five entries, Success 1, Informational 2, Redirection 3, ClientError 4 and ServerError 5, so any
 * of them gives the same branch for a given value. A switch indexes its own table with the value's
 * ordinal; constants not listed keep 0 and reach the default branch.
 */
package com.norvino.smartboxbeneficiary.response;

import com.norvino.smartboxbeneficiary.api.infrastructure.ResponseType;

// Maps ResponseType ordinals to the case numbers of switches over it.
public final class ResponseStatusMultiSwitchMap {
    /**
     * The only table sized in its declaration; declaration initializers run before the static
     * block, so it exists before the block writes into it.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[ResponseType.values().length];
    /**
     * Blank finals from here through $EnumSwitchMapping$10: each must be assigned exactly once in
     * the static block below, or the class does not compile.
     */
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;
    public static final int[] $EnumSwitchMapping$3;
    public static final int[] $EnumSwitchMapping$4;
    public static final int[] $EnumSwitchMapping$5;
    public static final int[] $EnumSwitchMapping$6;
    public static final int[] $EnumSwitchMapping$7;
    public static final int[] $EnumSwitchMapping$8;
    public static final int[] $EnumSwitchMapping$9;
    public static final int[] $EnumSwitchMapping$10;

    static {
        // Each constant is read once into a local and reused for all eleven tables; the ordinal is
        // looked up at run time, so reordering ResponseType constants keeps the mapping correct.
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
        // Sized from ResponseType.values(), which returns a new array on each call, so only its
        // length is kept.
        $EnumSwitchMapping$1 = new int[ResponseType.values().length];
        $EnumSwitchMapping$1[success.ordinal()] = 1;
        $EnumSwitchMapping$1[informational.ordinal()] = 2;
        $EnumSwitchMapping$1[redirection.ordinal()] = 3;
        $EnumSwitchMapping$1[clientError.ordinal()] = 4;
        $EnumSwitchMapping$1[serverError.ordinal()] = 5;
        $EnumSwitchMapping$2 = new int[ResponseType.values().length];
        $EnumSwitchMapping$2[success.ordinal()] = 1;
        $EnumSwitchMapping$2[informational.ordinal()] = 2;
        $EnumSwitchMapping$2[redirection.ordinal()] = 3;
        $EnumSwitchMapping$2[clientError.ordinal()] = 4;
        $EnumSwitchMapping$2[serverError.ordinal()] = 5;
        $EnumSwitchMapping$3 = new int[ResponseType.values().length];
        $EnumSwitchMapping$3[success.ordinal()] = 1;
        $EnumSwitchMapping$3[informational.ordinal()] = 2;
        $EnumSwitchMapping$3[redirection.ordinal()] = 3;
        $EnumSwitchMapping$3[clientError.ordinal()] = 4;
        $EnumSwitchMapping$3[serverError.ordinal()] = 5;
        // Changing a number in one table does not affect the others, since each is a separate
        // array.
        $EnumSwitchMapping$4 = new int[ResponseType.values().length];
        $EnumSwitchMapping$4[success.ordinal()] = 1;
        $EnumSwitchMapping$4[informational.ordinal()] = 2;
        $EnumSwitchMapping$4[redirection.ordinal()] = 3;
        $EnumSwitchMapping$4[clientError.ordinal()] = 4;
        $EnumSwitchMapping$4[serverError.ordinal()] = 5;
        $EnumSwitchMapping$5 = new int[ResponseType.values().length];
        $EnumSwitchMapping$5[success.ordinal()] = 1;
        $EnumSwitchMapping$5[informational.ordinal()] = 2;
        $EnumSwitchMapping$5[redirection.ordinal()] = 3;
        $EnumSwitchMapping$5[clientError.ordinal()] = 4;
        $EnumSwitchMapping$5[serverError.ordinal()] = 5;
        $EnumSwitchMapping$6 = new int[ResponseType.values().length];
        $EnumSwitchMapping$6[success.ordinal()] = 1;
        $EnumSwitchMapping$6[informational.ordinal()] = 2;
        $EnumSwitchMapping$6[redirection.ordinal()] = 3;
        $EnumSwitchMapping$6[clientError.ordinal()] = 4;
        $EnumSwitchMapping$6[serverError.ordinal()] = 5;
        // Example: a switch given Redirection reads this table at Redirection's ordinal, gets 3,
        // and takes its third case.
        $EnumSwitchMapping$7 = new int[ResponseType.values().length];
        $EnumSwitchMapping$7[success.ordinal()] = 1;
        $EnumSwitchMapping$7[informational.ordinal()] = 2;
        $EnumSwitchMapping$7[redirection.ordinal()] = 3;
        $EnumSwitchMapping$7[clientError.ordinal()] = 4;
        $EnumSwitchMapping$7[serverError.ordinal()] = 5;
        $EnumSwitchMapping$8 = new int[ResponseType.values().length];
        $EnumSwitchMapping$8[success.ordinal()] = 1;
        $EnumSwitchMapping$8[informational.ordinal()] = 2;
        $EnumSwitchMapping$8[redirection.ordinal()] = 3;
        $EnumSwitchMapping$8[clientError.ordinal()] = 4;
        $EnumSwitchMapping$8[serverError.ordinal()] = 5;
        $EnumSwitchMapping$9 = new int[ResponseType.values().length];
        $EnumSwitchMapping$9[success.ordinal()] = 1;
        $EnumSwitchMapping$9[informational.ordinal()] = 2;
        $EnumSwitchMapping$9[redirection.ordinal()] = 3;
        $EnumSwitchMapping$9[clientError.ordinal()] = 4;
        $EnumSwitchMapping$9[serverError.ordinal()] = 5;
        // Like the others, its elements remain writable through the public final reference, and a
        // write would redirect any switch that reads it.
        $EnumSwitchMapping$10 = new int[ResponseType.values().length];
        $EnumSwitchMapping$10[success.ordinal()] = 1;
        $EnumSwitchMapping$10[informational.ordinal()] = 2;
        $EnumSwitchMapping$10[redirection.ordinal()] = 3;
        $EnumSwitchMapping$10[clientError.ordinal()] = 4;
        $EnumSwitchMapping$10[serverError.ordinal()] = 5;
    }
}
