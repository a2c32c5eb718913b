/*
 * Finds the position of the activity with a given id in a list of indexed view items and logs the
 * index it found.
 */
package com.norvino.smartboxbeneficiary.boxdetails.viewmodel

import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.views.base.models.info.ActivityInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.IndexedInfo

private const val TAG = "BoxDetailsWithPlusOnAllTabViewModel"

class ActivityIndexLocator(
    private val currentActivityId: String?
) : (String, List<IndexedInfo>) -> Int {

    /**
     * Only ActivityInfo entries whose activityData id equals actId can match, and no match gives
     * -1. The log shows the constructor's currentActivityId, not actId.
     */
    override operator fun invoke(actId: String, data: List<IndexedInfo>): Int {
        return data.indexOfFirst { indexedInfo ->
            (indexedInfo as? ActivityInfo)?.activityData?.id == actId
        }
            .also {
                Logger.logWarning(TAG, "currentActivityId($currentActivityId) currentActivityIndex($it)")
            }
    }
}
