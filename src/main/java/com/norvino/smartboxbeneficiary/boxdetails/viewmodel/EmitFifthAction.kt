/*
 * RxJava mapper that ignores its input and always emits SortClick.
 */
package com.norvino.smartboxbeneficiary.boxdetails.viewmodel

import com.norvino.smartboxbeneficiary.boxdetails.viewmodel.BoxDetailsWithPlusOnAllTabViewModel.Event.Click.SortClick
import io.reactivex.functions.Function

internal object EmitFifthAction : Function<Any, SortClick> {
    override fun apply(it: Any): SortClick = SortClick
}
