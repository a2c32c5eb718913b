/*
 * Maps each click signal to the single BookClick action so bindClicks can merge it with the other
 * clicks.
 */
package com.norvino.smartboxbeneficiary.upsellreview

import io.reactivex.functions.Function

object BookClickMapper :
    Function<Unit, UpsellReviewDetailsViewModel.Companion.UiAction.BookClick> {
    override fun apply(it: Unit): UpsellReviewDetailsViewModel.Companion.UiAction.BookClick =
        UpsellReviewDetailsViewModel.Companion.UiAction.BookClick
}
