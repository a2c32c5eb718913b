/*
 * RxJava mapper that ignores its input and always emits the CovidReadMoreClick event object.
 */
package com.norvino.smartboxbeneficiary.boxdetails.viewmodel

import com.norvino.smartboxbeneficiary.boxdetails.viewmodel.BoxDetailsWithPlusOnAllTabViewModel.Event.Click.CovidReadMoreClick
import io.reactivex.functions.Function

internal object EmitEighthAction : Function<Any, CovidReadMoreClick> {
    override fun apply(it: Any): CovidReadMoreClick = CovidReadMoreClick
}
