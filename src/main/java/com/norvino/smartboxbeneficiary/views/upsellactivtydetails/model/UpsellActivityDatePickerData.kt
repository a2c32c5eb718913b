/*
 * Groups what a date picker for an upsell activity needs: the activity id, two extra-nights flags,
 * and a plus product and cancellation info, either of which may be null.
 */
package com.norvino.smartboxbeneficiary.views.upsellactivtydetails.model

import com.norvino.smartboxbeneficiary.models.box.FullActivityId
import com.norvino.smartboxbeneficiary.services.activity.model.activity.CancellationInfo
import com.norvino.smartboxbeneficiary.services.activityplus.model.LocalSbxPlusActivityProduct

data class UpsellActivityDatePickerData(
    val fullActivityId: FullActivityId,
    val fromExtraNightsBanner: Boolean,
    val areExtraNightsEnabled: Boolean,
    val plusActivityProduct: LocalSbxPlusActivityProduct?,
    val cancellationInfo: CancellationInfo?,
)
