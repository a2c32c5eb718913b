/*
 * Unwraps an RxJava CompositeException to its last inner exception, or else returns the throwable
 * itself.
 */
package com.norvino.smartboxbeneficiary.util

import io.reactivex.exceptions.CompositeException

fun Throwable.findTheException(): Throwable {
    return if (this is CompositeException) {
        return exceptions.lastOrNull() ?: this
    } else {
        return this
    }
}
