package com.norvino.smartboxbeneficiary.views.base.viewholders

/**
 * Event that indicates the empty state has no activities to show.
 */
object EmptyStateEvent : ListItem(0)
