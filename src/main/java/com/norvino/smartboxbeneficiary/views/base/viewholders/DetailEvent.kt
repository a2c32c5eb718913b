package com.norvino.smartboxbeneficiary.views.base.viewholders

/**
 * Event fired by the view holder when its detailed icon button is clicked.
 * @param position The position of the item clicked in the list.
 */
class DetailEvent(position: Int) : ListItem(position)
