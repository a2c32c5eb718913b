/*
 * Maps each map FAB click to the MapFabClick event for the merged stream in bindClicks.
 */
package com.norvino.smartboxbeneficiary.activitymap.viewmodel

import io.reactivex.functions.Function

internal object MapFabClickMapper: Function<Unit, ActivityMapViewModel.Companion.ClickEvent.MapFabClick> {
    override fun apply(t: Unit) = ActivityMapViewModel.Companion.ClickEvent.MapFabClick
}
