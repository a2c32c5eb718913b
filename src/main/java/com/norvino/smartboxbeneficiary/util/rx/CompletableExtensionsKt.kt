/*
 * Shorthands that subscribe a Completable on the IO scheduler and observe it on Android's main
 * thread.
 */
package com.norvino.smartboxbeneficiary.util.rx

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

fun Completable.subscribeOnIO() = this.subscribeOn(Schedulers.io())
fun Completable.observeOnMain() = this.observeOn(AndroidSchedulers.mainThread())
