/*
 * Event type ReviewViewHolder pushes into the subject when a review card is tapped.
 */
package com.norvino.smartboxbeneficiary.views.base.review

import com.norvino.smartboxbeneficiary.views.base.viewholders.PositionEvent

class ReviewClickEvent(position: Int): PositionEvent(position)
