/*
 * RxJava map function that turns each view-more click into the singleton ViewMoreClicked event of
 * the price breakdown view model.
 */
package com.norvino.smartboxbeneficiary.views.pricebreakdown.viewmodels

import io.reactivex.functions.Function

object PlusViewMoreClickMapper : Function<Unit, PriceBreakdownViewModel.Companion.ClickEvent.ViewMoreClicked> {
    override fun apply(it: Unit): PriceBreakdownViewModel.Companion.ClickEvent.ViewMoreClicked {
        return PriceBreakdownViewModel.Companion.ClickEvent.ViewMoreClicked
    }
}
