/*
 * RxJava mapper that ignores its input and always emits FilterBoxClick.
 */
package com.norvino.smartboxbeneficiary.boxdetails.viewmodel

import com.norvino.smartboxbeneficiary.boxdetails.viewmodel.BoxDetailsWithPlusOnAllTabViewModel.Event.Click.FilterBoxClick
import io.reactivex.functions.Function

internal object EmitFirstAction : Function<Any, FilterBoxClick> {
    override fun apply(it: Any): FilterBoxClick = FilterBoxClick
}
