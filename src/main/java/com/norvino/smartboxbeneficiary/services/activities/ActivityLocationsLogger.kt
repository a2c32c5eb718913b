/*
 * Returns location results for a product unchanged and logs a warning-level API_CALL entry, so it
 * fits into an RxJava map without altering the stream.
 */
package com.norvino.smartboxbeneficiary.services.activities

import com.norvino.smartboxbeneficiary.api.model.ProductActivitiesLocation
import com.norvino.smartboxbeneficiary.system.utilities.Logger

import io.reactivex.functions.Function

object ActivityLocationsLogger : Function<ProductActivitiesLocation, ProductActivitiesLocation> {
    override fun apply(t: ProductActivitiesLocation): ProductActivitiesLocation {
        Logger.logWarning("API_CALL","ApiCall: Retrieved Activity Locations by Product")
        return t
    }
}
