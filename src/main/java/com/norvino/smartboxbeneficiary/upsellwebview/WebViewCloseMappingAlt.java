/*
 * Turns a WebviewCloseReason ordinal into a switch case number: BACK_PRESS gives 1,
 * USER_CLOSE_BUTTON gives 2, and other reasons give 0.
 */
package com.norvino.smartboxbeneficiary.upsellwebview;

import com.norvino.smartboxbeneficiary.views.webview.utils.WebviewCloseReason;

public final class WebViewCloseMappingAlt {
    public static final int[] $EnumSwitchMapping$0 = new int[WebviewCloseReason.values().length];

    static {
        $EnumSwitchMapping$0[WebviewCloseReason.BACK_PRESS.ordinal()] = 1;
        $EnumSwitchMapping$0[WebviewCloseReason.USER_CLOSE_BUTTON.ordinal()] = 2;
    }
}
