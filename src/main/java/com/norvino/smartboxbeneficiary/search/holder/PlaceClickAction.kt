/*
 * Click action for a tapped place row, carrying that row's position.
 */
package com.norvino.smartboxbeneficiary.search.holder

import com.norvino.smartboxbeneficiary.views.base.viewholders.ClickAction

class PlaceClickAction(position: Int) : ClickAction(position)
