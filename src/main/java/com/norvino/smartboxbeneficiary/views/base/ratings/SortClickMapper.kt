/*
 * Turns any click emission into a new SortClickEvent, ignoring the emitted value.
 */
package com.norvino.smartboxbeneficiary.views.base.ratings

import io.reactivex.functions.Function

object SortClickMapper : Function<Any, SortClickEvent>{
    override fun apply(it: Any): SortClickEvent = SortClickEvent()

}
