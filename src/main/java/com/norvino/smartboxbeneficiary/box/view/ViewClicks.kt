package com.norvino.smartboxbeneficiary.box.view

import android.view.View
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * Every click (not throttled) reaches the action with this view; failures go to the error consumer.
 */
fun View.clicks(action: Consumer<View>, error: Consumer<Throwable>): Disposable =
    clicks().map { this }.subscribe(action, error)
