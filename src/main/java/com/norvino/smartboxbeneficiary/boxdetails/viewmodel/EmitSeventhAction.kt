/*
 * RxJava mapper that ignores its input and always emits the CovidOverlayClick event object.
 */
package com.norvino.smartboxbeneficiary.boxdetails.viewmodel

import com.norvino.smartboxbeneficiary.boxdetails.viewmodel.BoxDetailsWithPlusOnAllTabViewModel.Event.Click.CovidOverlayClick
import io.reactivex.functions.Function

internal object EmitSeventhAction : Function<Any, CovidOverlayClick> {
    override fun apply(it: Any): CovidOverlayClick = CovidOverlayClick
}
