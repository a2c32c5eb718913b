package com.norvino.smartboxbeneficiary.views.base.viewholders

/**
 * Event that indicates that the user chose to see all reviews.
 * @param position The position of the item clicked in the list.
 */
class SeeAllReviewsEvent(position: Int) : PositionEvent(position)
