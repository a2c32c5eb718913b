package com.norvino.smartboxbeneficiary.views.base.viewholders

import com.norvino.smartboxbeneficiary.views.boxdetails.models.ActivityFilter

/**
 * Event fired by the view holder when its show more button is clicked.
 * @param position The position of the item clicked in the list.
 * @param type The type of filter the activities are filtered by.
 */
class RequestTypeEvent(position: Int, val type: ActivityFilter) : PositionEvent(position)
