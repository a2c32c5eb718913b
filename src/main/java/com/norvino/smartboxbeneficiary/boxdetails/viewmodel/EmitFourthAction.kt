/*
 * RxJava mapper that ignores its input and always emits CovidTabClick.
 */
package com.norvino.smartboxbeneficiary.boxdetails.viewmodel

import com.norvino.smartboxbeneficiary.boxdetails.viewmodel.BoxDetailsWithPlusOnAllTabViewModel.Event.Click.CovidTabClick
import io.reactivex.functions.Function

internal object EmitFourthAction : Function<Any, CovidTabClick> {
    override fun apply(it: Any): CovidTabClick = CovidTabClick
}
