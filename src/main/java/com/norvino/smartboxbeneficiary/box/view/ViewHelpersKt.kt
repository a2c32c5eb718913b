/*
 * Gathers View, ViewGroup and ActionBar extensions for inflating rows, visibility and
 * enabled-state shortcuts, and click subscriptions that return a Disposable the caller must
 * dispose. Most are aliases that forward to one another or to helpers such as setVisibleOrGone,
 * bindThrottledTouch and throttle, where the behaviour lives. The @JvmName top-level versions let
 * Java callers pass the view as an argument.
 */
package com.norvino.smartboxbeneficiary.box.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.appcompat.app.ActionBar
import com.norvino.smartboxbeneficiary.util.rx.throttle
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * Inflates a row for this parent without attaching it (the RecyclerView attaches it).
 */
fun ViewGroup.inflate2(@LayoutRes layout: Int): View = LayoutInflater.from(context).inflate(layout, this, false)

/**
 * Needs its own JVM name because the inflate2 extension compiles to the same static
 * inflate2(ViewGroup, int) signature.
 */
@JvmName("inflate2In")
fun inflate2(parent: ViewGroup, @LayoutRes layout: Int): View = parent.inflate2(layout)

/**
 * Same as inflate2: the row is returned unattached.
 */
fun ViewGroup.inflate(@LayoutRes layout: Int): View = inflate2(layout)

/**
 * Forwards the nullable flag to setVisibleOrGone unchanged; setVisibleIf is the same call.
 */
fun View?.setVisible(visible: Boolean?) = setVisibleOrGone(visible)

fun View?.setVisibleIf(visible: Boolean?) = setVisibleOrGone(visible)

/**
 * Forwards to setEnabledSafe on a possibly null view.
 */
fun View?.setEnabledState(enabled: Boolean) = setEnabledSafe(enabled)

/**
 * show and hide forward to visible() and gone().
 */
fun View.show() = visible()

fun View.hide() = gone()

/**
 * Reads true for INVISIBLE as well as GONE, since any state but VISIBLE counts. Setting it negates
 * the flag, e.g. hidden = true passes false to setVisibleOrGone.
 */
var View.hidden: Boolean
    get() = visibility != View.VISIBLE
    set(value) = setVisibleOrGone(!value)

/**
 * Every click reaches the action; failures go to the error consumer.
 */
fun View.setOnClicks(action: Consumer<Any>, error: Consumer<Throwable>): Disposable = clicks().subscribe(action, error)

/**
 * A plain listener with no Disposable; it replaces any listener set before.
 */
fun View.setClickListener(action: () -> Unit) = setOnClickListener { action() }

/**
 * Wraps the no-argument action in a Consumer that ignores the click value.
 */
fun View.subscribeClicks(action: () -> Unit, error: Consumer<Throwable>): Disposable =
    setOnClicks(Consumer { action() }, error)

/**
 * Its JVM name keeps it apart from the subscribeClicks extension, which compiles to the same
 * (View, Function0, Consumer) signature.
 */
@JvmName("subscribeClicksOf")
fun subscribeClicks(view: View, action: () -> Unit, error: Consumer<Throwable>): Disposable =
    view.subscribeClicks(action, error)

/**
 * Only the first click of each throttle window reaches the action.
 */
fun View.throttleClicks(throttleTime: Long, action: Consumer<View>, error: Consumer<Throwable>): Disposable =
    bindThrottledTouch(throttleTime, action, error)

/**
 * Renamed for the JVM for the same reason as subscribeClicksOf, since the extension shares its
 * signature.
 */
@JvmName("throttleClicksOf")
fun throttleClicks(view: View, throttleTime: Long, action: Consumer<View>, error: Consumer<Throwable>): Disposable =
    view.throttleClicks(throttleTime, action, error)

/**
 * Alias of throttleClicks with the same window.
 */
fun View.setOnThrottledClicks(throttleTime: Long, action: Consumer<View>, error: Consumer<Throwable>): Disposable =
    throttleClicks(throttleTime, action, error)

/**
 * Also goes through throttleClicks, so it throttles rather than debounces.
 */
fun View.setDebouncedClickListener(throttleTime: Long, action: Consumer<View>, error: Consumer<Throwable>): Disposable =
    throttleClicks(throttleTime, action, error)

/**
 * Applies throttle() to any observable; there is no View receiver.
 */
fun <T> Observable<T>.throttleClicks(): Observable<T> = throttle()

fun ActionBar?.setupToolbarButton(@DrawableRes icon: Int) {
    // Each call is skipped when the action bar is null.
    this?.setDisplayHomeAsUpEnabled(true)
    this?.setHomeAsUpIndicator(icon)
}

/**
 * Uses the platform's stock close icon as the up indicator.
 */
fun ActionBar?.setCloseButtonStyle() = setupToolbarButton(android.R.drawable.ic_menu_close_clear_cancel)
