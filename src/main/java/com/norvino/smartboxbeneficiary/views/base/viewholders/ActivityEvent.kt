package com.norvino.smartboxbeneficiary.views.base.viewholders

/**
 * The event a row holder pushes into the shared subject: a [PositionEvent] (the same type as
 * [ClickAction]), so one subject carries the events of every row type.
 */
typealias ActivityEvent = PositionEvent
