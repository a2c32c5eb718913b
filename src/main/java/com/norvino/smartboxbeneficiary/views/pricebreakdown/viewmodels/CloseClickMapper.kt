/*
 * RxJava map function that turns each close-button click into the singleton CloseClicked event of
 * the price breakdown view model.
 */
package com.norvino.smartboxbeneficiary.views.pricebreakdown.viewmodels

import io.reactivex.functions.Function

object CloseClickMapper : Function<Unit, PriceBreakdownViewModel.Companion.ClickEvent.CloseClicked> {
    override fun apply(it: Unit): PriceBreakdownViewModel.Companion.ClickEvent.CloseClicked {
        return PriceBreakdownViewModel.Companion.ClickEvent.CloseClicked
    }
}
