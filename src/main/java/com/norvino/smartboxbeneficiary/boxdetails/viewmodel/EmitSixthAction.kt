/*
 * RxJava mapper that ignores its input and always emits MapClick.
 */
package com.norvino.smartboxbeneficiary.boxdetails.viewmodel

import com.norvino.smartboxbeneficiary.boxdetails.viewmodel.BoxDetailsWithPlusOnAllTabViewModel.Event.Click.MapClick
import io.reactivex.functions.Function

internal object EmitSixthAction : Function<Any, MapClick> {
    override fun apply(it: Any): MapClick = MapClick
}
