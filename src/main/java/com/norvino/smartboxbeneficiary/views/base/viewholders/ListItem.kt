package com.norvino.smartboxbeneficiary.views.base.viewholders

/**
 * Sealed, so it cannot be subclassed outside its own module.
 */
sealed class ListItem(position: Int) : PositionEvent(position)
