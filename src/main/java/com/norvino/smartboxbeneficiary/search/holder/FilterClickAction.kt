/*
 * Click action for a tapped filter row, carrying that row's position.
 */
package com.norvino.smartboxbeneficiary.search.holder

import com.norvino.smartboxbeneficiary.views.base.viewholders.ClickAction

class FilterClickAction(position: Int) : ClickAction(position)
