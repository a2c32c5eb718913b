package com.norvino.smartboxbeneficiary.upsellwebview;

import com.norvino.smartboxbeneficiary.state.states.BoxBookingDetails;
import com.norvino.smartboxbeneficiary.views.webview.utils.WebViewCloseReason;

public final class WebViewRedirectMapping {
    /**
     * REDIRECT_URL is 1 and BACK_PRESS is 2; other close reasons read 0.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[WebViewCloseReason.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        $EnumSwitchMapping$0[WebViewCloseReason.REDIRECT_URL.ordinal()] = 1;
        $EnumSwitchMapping$0[WebViewCloseReason.BACK_PRESS.ordinal()] = 2;
        // This second table is indexed by booking status ordinal, not close reason; only
        // BOOKING_SUCCESS maps to 1.
        $EnumSwitchMapping$1 = new int[BoxBookingDetails.BookingStatus.values().length];
        $EnumSwitchMapping$1[BoxBookingDetails.BookingStatus.BOOKING_SUCCESS.ordinal()] = 1;
    }
}
