package com.norvino.smartboxbeneficiary.views.base.ratings

import io.reactivex.functions.Function as g_2

/**
 * It holds no state, so one shared instance turns each Unit click into a new SortClickEvent.
 */
object SortClickMapper : g_2<Any, SortClickEvent>{
    override fun apply(it: Any): SortClickEvent = SortClickEvent()

}
