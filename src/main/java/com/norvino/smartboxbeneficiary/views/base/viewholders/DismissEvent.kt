package com.norvino.smartboxbeneficiary.views.base.viewholders

/**
 * Event that indicates the buy box button has been clicked.
 */
object DismissEvent : ListItem(0)
