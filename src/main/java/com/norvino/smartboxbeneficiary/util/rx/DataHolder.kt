/*
 * Holds an optional value and an optional error together in one immutable object.
 */
package com.norvino.smartboxbeneficiary.util.rx

internal data class DataHolder<T>(
    val something: T? = null,
    val throwable: Throwable? = null
)
