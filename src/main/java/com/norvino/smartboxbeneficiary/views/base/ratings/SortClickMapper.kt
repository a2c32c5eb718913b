package com.norvino.smartboxbeneficiary.views.base.ratings

import f.b.u.g_2

/**
 * It holds no state, so one shared instance turns each Unit click into a new SortClickEvent.
 */
object SortClickMapper : g_2<Unit, SortClickEvent>{
    override fun apply(it: Unit): SortClickEvent = SortClickEvent()

}
