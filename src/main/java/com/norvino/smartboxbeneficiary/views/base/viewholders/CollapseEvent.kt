package com.norvino.smartboxbeneficiary.views.base.viewholders

/**
 * Event fired by the view holder when its collapse icon button is clicked.
 * @param position The position of the item clicked in the list.
 */
class CollapseEvent(position: Int) : ListItem(position)
