/*
 * RxJava mapper that ignores its input and always emits AllTabClick.
 */
package com.norvino.smartboxbeneficiary.boxdetails.viewmodel

import com.norvino.smartboxbeneficiary.boxdetails.viewmodel.BoxDetailsWithPlusOnAllTabViewModel.Event.Click.AllTabClick
import io.reactivex.functions.Function

internal object EmitSecondAction : Function<Any, AllTabClick> {
    override fun apply(it: Any): AllTabClick = AllTabClick
}
