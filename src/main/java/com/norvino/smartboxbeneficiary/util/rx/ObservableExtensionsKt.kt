/*
 * RxJava Observable helpers for threading, throttling and request sharing. Every throttle variant
 * ends in throttleFirst with a millisecond window. The request cache lets callers using the same
 * key share one observable through a map they own.
 */
package com.norvino.smartboxbeneficiary.util.rx

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * The upstream starts at the first subscriber, and late subscribers receive the last item.
 */
inline fun <T> Observable<T>.allowMultipleSubscribers(): Observable<T> =
    share().replay(1).autoConnect(1)

inline fun <T> Observable<T>.subscribeOnIO() = this.subscribeOn(Schedulers.io())
inline fun <T> Observable<T>.observeOnMain() = this.observeOn(AndroidSchedulers.mainThread())
/**
 * With the default 2000 ms, items at 0, 500 and 2100 ms emit only those at 0 and 2100.
 */
fun <T> Observable<T>.throttle(throttleTime: Long = 2000L) = throttleFirst(throttleTime, TimeUnit.MILLISECONDS)
/**
 * Emits Unit for each item that passes the window.
 */
fun <T> Observable<T>.throttleUnit(throttleTime: Long = 2000L) = throttle(throttleTime).map {}
fun <T> Observable<T>.throttle2(throttleTime: Long = 2000L) = throttle(throttleTime)
@JvmName("throttle2Of")
fun <T> throttle2(observable: Observable<T>, throttleTime: Long = 2000L) = observable.throttle(throttleTime)
fun <T> Observable<T>.throttleDefault() = throttle()
fun <T> Observable<T>.throttleFirst() = throttle()

// Reuses the observable already stored under the key; a new one is removed from the map once it ends or is disposed
@Suppress("UNCHECKED_CAST")
fun <T> Observable<T>.createUniqueConcurrentRequestCache(
    requestMap: ConcurrentHashMap<String, Observable<*>>,
    key: String
): Observable<T> =
    synchronized(requestMap) {
        // The check and the store happen under the map's lock, so two callers cannot both store a
        // new observable for one key.
        if (requestMap[key] !is Observable<*>)
            doFinally { requestMap.remove(key) }.apply { requestMap[key] = this }
        else
            requestMap[key]
    } as Observable<T>
