/*
 * Turns each cancellation-policy click signal into the one CancellationPolicyClick action, so
 * bindClicks can merge it with the other UI clicks.
 */
package com.norvino.smartboxbeneficiary.upsellreview

import io.reactivex.functions.Function

object CancellationPolicyClickMapper :
    Function<Unit, UpsellReviewDetailsViewModel.Companion.UiAction.CancellationPolicyClick> {
    override fun apply(it: Unit): UpsellReviewDetailsViewModel.Companion.UiAction.CancellationPolicyClick =
        UpsellReviewDetailsViewModel.Companion.UiAction.CancellationPolicyClick
}
