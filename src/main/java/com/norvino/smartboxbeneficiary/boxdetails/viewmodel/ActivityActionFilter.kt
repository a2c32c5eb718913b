/*
 * RxJava predicate that passes every PositionEvent except FavouriteActivityItem instances, so a
 * filter using it drops favourite events.
 */
package com.norvino.smartboxbeneficiary.boxdetails.viewmodel

import com.norvino.smartboxbeneficiary.services.favourites.FavouriteActivityItem
import com.norvino.smartboxbeneficiary.views.base.viewholders.PositionEvent
import io.reactivex.functions.Predicate

internal object ActivityActionFilter : Predicate<PositionEvent> {
    override fun test(action: PositionEvent) = action !is FavouriteActivityItem
}
