/*
 * Maps a WebviewCloseReason ordinal to a case number with USER_CLOSE_BUTTON first as 1 and
 * BACK_PRESS as 2; others read 0.
 */
package com.norvino.smartboxbeneficiary.upsellwebview;

import com.norvino.smartboxbeneficiary.views.webview.utils.WebviewCloseReason;

public final class WebViewCloseOrderMapping {
    public static final int[] $EnumSwitchMapping$0 = new int[WebviewCloseReason.values().length];

    static {
        $EnumSwitchMapping$0[WebviewCloseReason.USER_CLOSE_BUTTON.ordinal()] = 1;
        $EnumSwitchMapping$0[WebviewCloseReason.BACK_PRESS.ordinal()] = 2;
    }
}
