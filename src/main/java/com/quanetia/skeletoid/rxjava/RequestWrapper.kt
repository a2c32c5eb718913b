/*
 * Carries either a request's result or its error as a single item.
 */
package com.quanetia.skeletoid.rxjava

class RequestWrapper<T> (val result: T? = null,
                         val error: Throwable? = null)
