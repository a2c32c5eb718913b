package com.norvino.smartboxbeneficiary.views.base.viewholders

import android.util.Log
import io.reactivex.functions.Consumer

/**
 * Simple class that provides the shop now consumer.
 */
object ShopNowErrorHandler : Consumer<Throwable> {
    /**
     * Logs at error level with the stack trace; nothing is rethrown.
     */
    override fun accept(t: Throwable) {
        Log.e("BuyBoxViewHolder", "shopNow.clicks()", t)
    }
}
