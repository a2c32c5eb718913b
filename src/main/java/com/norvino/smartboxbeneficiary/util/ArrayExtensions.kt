/*
 * Returns the element at index 1, throwing NoSuchElementException for arrays shorter than two.
 */
package com.norvino.smartboxbeneficiary.util

fun <T> Array<T>.second(): T {
    if (size > 1) {
        return this[1]
    }
    throw NoSuchElementException("Array has no second.")
}
