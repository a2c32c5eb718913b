package com.norvino.smartboxbeneficiary.views.base.events

import com.norvino.smartboxbeneficiary.views.base.viewholders.PositionEvent

/**
 * An event sent by a list row through its subject, tagged with the row's adapter position.
 * It is the same type as PositionEvent: holders typed with either subject send both kinds of
 * events (SelectEvent, FavouriteActivityItem, RowSelectedEvent, ...), and the view models match
 * them with `is PositionEvent`.
 */
typealias ActivityEvent = PositionEvent
