/*
 * Maps each call-partner click to the CallPartnerClick event for the merged stream in bindClicks.
 */
package com.norvino.smartboxbeneficiary.activitymap.viewmodel

import io.reactivex.functions.Function

internal object CallPartnerClickMapper: Function<Unit, ActivityMapViewModel.Companion.ClickEvent.CallPartnerClick> {
    override fun apply(t: Unit) = ActivityMapViewModel.Companion.ClickEvent.CallPartnerClick
}
