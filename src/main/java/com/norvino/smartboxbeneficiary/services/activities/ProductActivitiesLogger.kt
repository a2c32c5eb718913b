/*
 * Leaves activities-by-product results unchanged and logs a warning-level API_CALL entry, for use
 * as an RxJava map step.
 */
package com.norvino.smartboxbeneficiary.services.activities

import com.norvino.smartboxbeneficiary.api.model.ProductActivities
import com.norvino.smartboxbeneficiary.system.utilities.Logger

import io.reactivex.functions.Function

object ProductActivitiesLogger : Function<ProductActivities, ProductActivities> {
    override fun apply(t: ProductActivities): ProductActivities {
        Logger.logWarning("API_CALL", "ApiCall: Retrieved Activities by product")
        return t
    }
}
