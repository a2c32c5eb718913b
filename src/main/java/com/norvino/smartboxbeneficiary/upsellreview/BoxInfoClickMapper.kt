/*
 * Turns each box-info click signal into the one BoxInfoClick action, so it can be merged with the
 * other click streams.
 */
package com.norvino.smartboxbeneficiary.upsellreview

import io.reactivex.functions.Function

object BoxInfoClickMapper :
    Function<Unit, UpsellReviewDetailsViewModel.Companion.UiAction.BoxInfoClick> {
    override fun apply(it: Unit): UpsellReviewDetailsViewModel.Companion.UiAction.BoxInfoClick =
        UpsellReviewDetailsViewModel.Companion.UiAction.BoxInfoClick
}
