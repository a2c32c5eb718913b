package com.norvino.smartboxbeneficiary.upsellwebview;

import com.norvino.smartboxbeneficiary.views.webview.utils.WebViewCloseReason;

public final class WebViewCloseReasonMapping {
    /**
     * BACK_PRESS is 1 and USER_CLOSE_BUTTON is 2; every other close reason stays 0.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[WebViewCloseReason.values().length];

    static {
        $EnumSwitchMapping$0[WebViewCloseReason.BACK_PRESS.ordinal()] = 1;
        $EnumSwitchMapping$0[WebViewCloseReason.USER_CLOSE_BUTTON.ordinal()] = 2;
    }
}
