package com.norvino.smartboxbeneficiary.views.base.viewholders

/**
 * Event that indicates that the button that allows the user to sort the list
 * was clicked.
 * @param position The position of the view holder in the list.
 */
class SortEvent(position: Int) : PositionEvent(position)
