/*
 * RxJava mapper that ignores its input and always emits PlusTabClick.
 */
package com.norvino.smartboxbeneficiary.boxdetails.viewmodel

import com.norvino.smartboxbeneficiary.boxdetails.viewmodel.BoxDetailsWithPlusOnAllTabViewModel.Event.Click.PlusTabClick
import io.reactivex.functions.Function

internal object EmitThirdAction : Function<Any, PlusTabClick> {
    override fun apply(it: Any): PlusTabClick = PlusTabClick
}
