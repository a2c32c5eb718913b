package com.norvino.smartboxbeneficiary.views.base.viewholders

/**
 * The row events of this package name it without an import; same class as
 * [com.norvino.smartboxbeneficiary.views.base.events.ActivityEvent].
 */
typealias ActivityEvent = com.norvino.smartboxbeneficiary.views.base.events.ActivityEvent
