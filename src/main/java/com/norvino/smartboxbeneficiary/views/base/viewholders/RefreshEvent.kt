package com.norvino.smartboxbeneficiary.views.base.viewholders

/**
 * Event that indicates the refresh button was clicked in the view.
 */
object RefreshEvent : ListItem(0)
