package com.norvino.smartboxbeneficiary.views.base.viewholders

/**
 * Event fired by the view holder when its expanded icon button is clicked.
 * @param position The position of the item clicked in the list.
 */
class ExpandEvent(position: Int) : ListItem(position)
