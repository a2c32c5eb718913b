/*
 * Passes review information through unchanged while logging a warning-level API_CALL entry, so it
 * can serve as an RxJava map step.
 */
package com.norvino.smartboxbeneficiary.services.activities

import com.norvino.smartboxbeneficiary.services.activity.model.ActivityReviewsInformation
import com.norvino.smartboxbeneficiary.system.utilities.Logger

import io.reactivex.functions.Function

object ActivityReviewsLogger : Function<ActivityReviewsInformation, ActivityReviewsInformation> {
    override fun apply(t: ActivityReviewsInformation): ActivityReviewsInformation {
        Logger.logWarning("API_CALL", "ApiCall: Retrieved Reviews")
        return t
    }
}
