/*
 * Turns a stream's error into a recovery step. Items and errors are wrapped as RequestWrappers,
 * and an error wrapper switches to the handler's observable, whose first item raises
 * ActionOnErrorException.
 */
package com.quanetia.skeletoid.rxjava

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/**
 * On error, subscribes to the observable returned by [handler]; any item it emits
 * ends the stream with an [ActionOnErrorException] carrying the original error.
 */
fun <R> recoverWith(observable: Observable<R>,
                    handler: (Throwable) -> Observable<R>): Observable<R> {
    return observable
            .map(ResultWrapper())
            .onErrorReturn(ErrorWrapper<R>())
            .flatMap { something: RequestWrapper<R> ->
                something.error?.let {
                    // Example: the source fails with e; if handler(e) emits anything, the stream
                    // errors with ActionOnErrorException(e); if it completes empty, the stream
                    // just completes.
                    return@flatMap handler(it)
                            .flatMap(ActionOnErrorThrower(it))
                }
                // Wrappers without an error pass their result through unchanged.
                Observable.just(something.result)
            }
}

private class ResultWrapper<R> : Function<R, RequestWrapper<R>> {
    override fun apply(something: R): RequestWrapper<R> {
        return RequestWrapper(something)
    }
}

private class ErrorWrapper<R> : Function<Throwable, RequestWrapper<R>> {
    override fun apply(throwable: Throwable): RequestWrapper<R> {
        return RequestWrapper(error = throwable)
    }
}

private class ActionOnErrorThrower<R>(private val error: Throwable) : Function<R, ObservableSource<R>> {
    override fun apply(something: R): ObservableSource<R> {
        throw ActionOnErrorException(error)
    }
}
