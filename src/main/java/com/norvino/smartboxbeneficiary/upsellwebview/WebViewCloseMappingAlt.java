package com.norvino.smartboxbeneficiary.upsellwebview;

import com.norvino.smartboxbeneficiary.views.webview.utils.WebViewCloseReason;

public final class WebViewCloseMappingAlt {
    /**
     * Indexed by close reason ordinal: BACK_PRESS 1, USER_CLOSE_BUTTON 2, others 0.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[WebViewCloseReason.values().length];

    static {
        $EnumSwitchMapping$0[WebViewCloseReason.BACK_PRESS.ordinal()] = 1;
        $EnumSwitchMapping$0[WebViewCloseReason.USER_CLOSE_BUTTON.ordinal()] = 2;
    }
}
