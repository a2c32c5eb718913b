/*
 * Maps a WebviewCloseReason ordinal to a case number: BACK_PRESS is 1, USER_CLOSE_BUTTON 2, and
 * every other reason stays at the default 0.
 */
package com.norvino.smartboxbeneficiary.upsellwebview;

import com.norvino.smartboxbeneficiary.views.webview.utils.WebviewCloseReason;

public final class WebViewBackCloseMapping {
    public static final int[] $EnumSwitchMapping$0 = new int[WebviewCloseReason.values().length];

    static {
        $EnumSwitchMapping$0[WebviewCloseReason.BACK_PRESS.ordinal()] = 1;
        $EnumSwitchMapping$0[WebviewCloseReason.USER_CLOSE_BUTTON.ordinal()] = 2;
    }
}
