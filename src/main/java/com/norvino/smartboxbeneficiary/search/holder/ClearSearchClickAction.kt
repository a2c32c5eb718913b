/*
 * Click action for the footer's clear button, carrying the tapped position.
 */
package com.norvino.smartboxbeneficiary.search.holder

import com.norvino.smartboxbeneficiary.views.base.viewholders.ClickAction

class ClearSearchClickAction(position: Int) : ClickAction(position)
