/*
 * Ends the global loading state once a plus booking response arrives. LoadingEnd is dispatched
 * whatever the response holds, and it is dispatched even for null, because the response is never
 * read.
 */
package com.norvino.smartboxbeneficiary.upsell.payment

import com.norvino.smartboxbeneficiary.api.model.SbxPlusPerformBookingResponse
import com.norvino.smartboxbeneficiary.state.actions.GlobalActions
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher
import io.reactivex.functions.Consumer

internal object LoadingEndOnPlusResponse: Consumer<SbxPlusPerformBookingResponse> {
    override fun accept(response: SbxPlusPerformBookingResponse?) {
        StoreDispatcher.dispatchAction(GlobalActions.LoadingEnd)
    }
}
