/*
 * Delays a source's first item or error until at least a set time after subscription. Each item or
 * error is wrapped in a DataHolder, so errors also wait for the timer.
 */
package com.quanetia.skeletoid.rxjava

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

/**
 * Emits the first item or error of [source] no earlier than [delay] after subscription.
 */
fun <T> delayEmission(source: Observable<T>,
                      delay: Long = 1000,
                      unit: TimeUnit = TimeUnit.MILLISECONDS): Observable<T> {
    // zip pairs the holder with the single timer tick: with the 1000 ms default, an item at 200 ms
    // waits until 1000 ms, one at 1500 ms passes at once, and later items are dropped.
    return Observable.zip(
            source.map(DataHolderWrapper<T>()).onErrorReturn(ErrorHolderWrapper()),
            Observable.timer(delay, unit),
            HolderTimerCombiner())
            .map(HolderUnwrapper<T>())
}

private class DataHolderWrapper<T> : Function<T, DataHolder<T>> {
    override fun apply(something: T): DataHolder<T> {
        return DataHolder(something)
    }
}

private class ErrorHolderWrapper<T> : Function<Throwable, DataHolder<T>> {
    override fun apply(throwable: Throwable): DataHolder<T> {
        return DataHolder<T>(throwable = throwable)
    }
}

private class HolderTimerCombiner<T> : BiFunction<DataHolder<T>, Long, DataHolder<T>> {
    override fun apply(holder: DataHolder<T>, time: Long): DataHolder<T> {
        return holder
    }
}

private class HolderUnwrapper<T> : Function<DataHolder<T>, T> {
    override fun apply(holder: DataHolder<T>): T {
        // A holder with neither field set ends in a plain Exception.
        return holder.value ?: throw holder.throwable ?: Exception()
    }
}
