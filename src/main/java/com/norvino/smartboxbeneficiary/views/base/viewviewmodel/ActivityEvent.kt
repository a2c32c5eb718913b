package com.norvino.smartboxbeneficiary.views.base.viewviewmodel

/**
 * Same class as [com.norvino.smartboxbeneficiary.views.base.events.ActivityEvent].
 */
typealias ActivityEvent = com.norvino.smartboxbeneficiary.views.base.events.ActivityEvent
