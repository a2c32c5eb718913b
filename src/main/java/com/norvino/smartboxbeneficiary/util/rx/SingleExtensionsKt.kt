/*
 * Adds Single helpers for IO and main-thread scheduling, plus a delay that holds back a result or
 * error until a timer ends; each outcome is wrapped in DataHolder so zip waits for both sources
 * before unwrapping and rethrowing any stored error.
 */
package com.norvino.smartboxbeneficiary.util.rx

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

fun <T : Any> Single<T>.subscribeOnIO() = this.subscribeOn(Schedulers.io())
/**
 * Unlike subscribeOnIO, this moves only downstream delivery to the IO pool; upstream work still
 * runs where it was subscribed.
 */
fun <T> Single<T>.observeOnIO() = this.observeOn(Schedulers.io())
fun <T> Single<T>.observeOnMain() = this.observeOn(AndroidSchedulers.mainThread())

// Emits the result or the error no sooner than the given duration
fun <T : Any> Single<T>.delayAtLeast(duration: Long = 1000L, timeUnit: TimeUnit = TimeUnit.MILLISECONDS): Single<T> =
    Single.zip<DataHolder<T>, Long, DataHolder<T>>(
        map { DataHolder(something = it) }.onErrorReturn { DataHolder<T>(throwable = it) },
        Single.timer(duration, timeUnit),
        BiFunction { t: DataHolder<T>, _: Long -> t }
    ).map { it.something ?: throw it.throwable ?: Exception() }
