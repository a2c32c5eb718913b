/*
 * Holds two tables: one from a WebviewCloseReason ordinal, with REDIRECT_URL 1 and BACK_PRESS 2,
 * and one from a BoxBookingDetails.BookingStatus ordinal, with BOOKING_SUCCESS 1; unlisted
 * constants read 0.
 */
package com.norvino.smartboxbeneficiary.upsellwebview;

import com.norvino.smartboxbeneficiary.state.states.BoxBookingDetails;
import com.norvino.smartboxbeneficiary.views.webview.utils.WebviewCloseReason;

public final class WebViewRedirectMapping {
    public static final int[] $EnumSwitchMapping$0 = new int[WebviewCloseReason.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        $EnumSwitchMapping$0[WebviewCloseReason.REDIRECT_URL.ordinal()] = 1;
        $EnumSwitchMapping$0[WebviewCloseReason.BACK_PRESS.ordinal()] = 2;
        // Sized from BookingStatus rather than WebviewCloseReason, because this table is indexed
        // by booking status ordinals.
        $EnumSwitchMapping$1 = new int[BoxBookingDetails.BookingStatus.values().length];
        $EnumSwitchMapping$1[BoxBookingDetails.BookingStatus.BOOKING_SUCCESS.ordinal()] = 1;
    }
}
