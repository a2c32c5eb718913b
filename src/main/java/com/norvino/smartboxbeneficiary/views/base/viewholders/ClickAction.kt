package com.norvino.smartboxbeneficiary.views.base.viewholders

/**
 * What a list row sends to its adapter's click subject. It is the position-tagged event itself:
 * adapters hand their `PublishSubject<ClickAction>` to holders that take a subject of
 * [PositionEvent] or [ActivityEvent], and view models tell the actions apart with `is` checks on
 * the [PositionEvent] subclasses (ClearSearchClickAction, FilterClickAction, ...).
 */
typealias ClickAction = PositionEvent
