/*
 * Passes activity details through unchanged and writes a warning-level log entry, so it can be
 * used as an RxJava map step that only adds a side effect.
 */
package com.norvino.smartboxbeneficiary.services.activities

import com.norvino.smartboxbeneficiary.api.model.ActivityDetailsWithBedbankInfo
import com.norvino.smartboxbeneficiary.system.utilities.Logger

import io.reactivex.functions.Function

object ActivityDetailsLogger : Function<ActivityDetailsWithBedbankInfo, ActivityDetailsWithBedbankInfo> {
    override fun apply(t: ActivityDetailsWithBedbankInfo): ActivityDetailsWithBedbankInfo {
        Logger.logWarning("API_CALL", "ApiCall: Retrieved activity details")
        return t
    }
}
