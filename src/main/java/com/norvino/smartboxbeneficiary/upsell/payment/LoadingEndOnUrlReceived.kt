/*
 * Ends the global loading state once a payment URL response arrives. The URL is never read, so
 * LoadingEnd is dispatched even when it is null.
 */
package com.norvino.smartboxbeneficiary.upsell.payment

import com.norvino.smartboxbeneficiary.api.model.VoucherUpsellPaymentUrl
import com.norvino.smartboxbeneficiary.state.actions.GlobalActions
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher
import io.reactivex.functions.Consumer

internal object LoadingEndOnUrlReceived: Consumer<VoucherUpsellPaymentUrl> {
    override fun accept(url: VoucherUpsellPaymentUrl?) {
        StoreDispatcher.dispatchAction(GlobalActions.LoadingEnd)
    }
}
