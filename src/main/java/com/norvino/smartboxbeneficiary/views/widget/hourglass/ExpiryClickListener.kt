/*
 * Click handler for the hourglass that shows its tooltip, then passes an HourglassClick with the
 * box's product id and expiry day (null without an expiration date) to ExpiryHourglass.settings.
 */
package com.norvino.smartboxbeneficiary.views.widget.hourglass

import android.view.View
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.system.tracking.actions.HourglassClick
import com.norvino.smartboxbeneficiary.views.widget.Tooltip

internal class ExpiryClickListener(val tooltip: Tooltip, val box: Box) : View.OnClickListener {
    override fun onClick(v: View?) {
        tooltip.show()
        ExpiryHourglass.settings.bindComponent(HourglassClick(box.productId, box.expirationDate?.toLocalDate()))
    }

}
