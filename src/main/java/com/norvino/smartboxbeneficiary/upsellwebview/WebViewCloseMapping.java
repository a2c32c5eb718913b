/*
 * Numbers four WebviewCloseReason values 1 to 4 in the order BACK_PRESS, USER_CLOSE_BUTTON,
 * WEBVIEW_CANCEL_URL, USER_CLOSE_BUTTON_SUCCESS; a reason not listed, such as REDIRECT_URL, reads
 * 0.
 */
package com.norvino.smartboxbeneficiary.upsellwebview;

import com.norvino.smartboxbeneficiary.views.webview.utils.WebviewCloseReason;

public final class WebViewCloseMapping {
    public static final int[] $EnumSwitchMapping$0 = new int[WebviewCloseReason.values().length];

    static {
        $EnumSwitchMapping$0[WebviewCloseReason.BACK_PRESS.ordinal()] = 1;
        $EnumSwitchMapping$0[WebviewCloseReason.USER_CLOSE_BUTTON.ordinal()] = 2;
        $EnumSwitchMapping$0[WebviewCloseReason.WEBVIEW_CANCEL_URL.ordinal()] = 3;
        $EnumSwitchMapping$0[WebviewCloseReason.USER_CLOSE_BUTTON_SUCCESS.ordinal()] = 4;
    }
}
