/*
 * Holds an activity id, its favourite flag and an item position, and passes position to
 * PositionEvent.
 */
package com.norvino.smartboxbeneficiary.services.favourites

import com.norvino.smartboxbeneficiary.views.base.viewholders.PositionEvent

class FavouriteActivityItem (
    position: Int,
    val activityId: String,
    val favourite: Boolean,
    val itemPosition: Int
) : PositionEvent(position)
