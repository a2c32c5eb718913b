/*
 * Runnable posted for auto-dismiss; closes whichever tooltip is current when it runs.
 */
package com.norvino.smartboxbeneficiary.views.widget

internal object TooltipDismissTask : Runnable {
    override fun run() {
        Tooltip.dismissCurrent()
    }
}
