/*
 * Turns each price-breakdown click signal into the one PriceBreakdownClick action, so bindClicks
 * can handle it with the other merged clicks.
 */
package com.norvino.smartboxbeneficiary.upsellreview

import io.reactivex.functions.Function

object PriceBreakdownClickMapper :
    Function<Unit, UpsellReviewDetailsViewModel.Companion.UiAction.PriceBreakdownClick> {
    override fun apply(it: Unit): UpsellReviewDetailsViewModel.Companion.UiAction.PriceBreakdownClick =
        UpsellReviewDetailsViewModel.Companion.UiAction.PriceBreakdownClick
}
