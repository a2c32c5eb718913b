/*
 * Handles a successful request for more activities: it logs at verbose level, then dispatches the
 * end of activity retrieval.
 */
package com.norvino.smartboxbeneficiary.boxdetails.viewmodel

import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher
import com.norvino.smartboxbeneficiary.views.boxdetails.utils.ActivitiesList
import io.reactivex.functions.Consumer

private const val TAG = "BoxDetailsWithPlusOnAllTabViewModel"

object RequestMoreActivitiesSuccess : Consumer<ActivitiesList> {
    override fun accept(activitiesList: ActivitiesList) {
        Logger.logVerbose(
            TAG,
            "Requested more all activities."
        )

        // Only the list's updatedBox is forwarded, with no error argument, unlike the failure
        // path, which passes a null box and an error.
        StoreDispatcher.dispatchAction(BoxesActions.RetrieveActivitiesEnd(activitiesList.updatedBox))
    }
}
