/*
 * Maps each directions click to the DirectionsClick event for the merged stream in bindClicks.
 */
package com.norvino.smartboxbeneficiary.activitymap.viewmodel

import io.reactivex.functions.Function

internal object DirectionsClickMapper: Function<Unit, ActivityMapViewModel.Companion.ClickEvent.DirectionsClick> {
    override fun apply(t: Unit) = ActivityMapViewModel.Companion.ClickEvent.DirectionsClick
}
