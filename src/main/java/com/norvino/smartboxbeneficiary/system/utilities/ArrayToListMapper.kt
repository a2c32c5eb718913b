/*
 * An RxJava Function that turns an Array<Any> into a List<T> with an unchecked cast, without
 * converting any element.
 */
package com.norvino.smartboxbeneficiary.system.utilities

class ArrayToListMapper<T, R> : io.reactivex.functions.Function<Array<Any>, List<T>> {
    override fun apply(arr: Array<Any>): List<T> {
        return arr.toList() as List<T>
    }
    
    companion object {
        val instance = ArrayToListMapper<Any, Any>()
    }
}
