/*
 * Clears Tooltip's shared current-window reference whenever the popup it is attached to is
 * dismissed.
 */
package com.norvino.smartboxbeneficiary.views.widget

import android.widget.PopupWindow

internal object ResetOnDismissListener : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        Tooltip.currentWindow = null
    }
}
