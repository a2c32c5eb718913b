/*
 * Maps a WebviewCloseReason ordinal to a case number where only BACK_PRESS is numbered, as 1; all
 * other reasons read 0.
 */
package com.norvino.smartboxbeneficiary.upsellwebview;

import com.norvino.smartboxbeneficiary.views.webview.utils.WebviewCloseReason;

public final class WebViewBackPressMapping {
    public static final int[] $EnumSwitchMapping$0 = new int[WebviewCloseReason.values().length];

    static {
        $EnumSwitchMapping$0[WebviewCloseReason.BACK_PRESS.ordinal()] = 1;
    }
}
