/*
 * Helpers for Android views that set visibility, padding, depth and the soft keyboard, read a
 * view's place on screen, and turn clicks, long clicks and focus changes into RxJava streams. The
 * padding, depth and visibility helpers change the view right away. The stream helpers only attach
 * listeners once subscribed, and the bind helpers subscribe at once and hand back the Disposable,
 * which the caller must dispose to stop receiving events.
 */
package com.norvino.smartboxbeneficiary.box.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import com.jakewharton.rxbinding2.view.RxView
import com.norvino.smartboxbeneficiary.util.extensions.ifAllNotNull2
import com.norvino.smartboxbeneficiary.util.rx.throttleUnit
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * The listener stays registered, so f runs on every layout pass that finds a nonzero size, not
 * just the first; the returned listener is the handle needed to remove it.
 */
fun <T: View> T.afterMeasuredNeverRemoved(f : T.() -> Unit): ViewTreeObserver.OnGlobalLayoutListener =
        object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (measuredWidth > 0 && measuredHeight > 0) {
                    f()
                }
            }
        }.also {
            viewTreeObserver.addOnGlobalLayoutListener(it)
        }

/**
 * Both false and null count as hidden, so only an explicit true makes the view VISIBLE.
 */
private fun View?.setVisibilityFromBoolean(visible: Boolean?, hiddenVisibility: Int) {
    this?.visibility = if (visible == true) View.VISIBLE else hiddenVisibility
}

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View?.setVisibleOrGone(visible: Boolean?) {
    this?.setVisibilityFromBoolean(visible, View.GONE)
}

fun View?.setVisibleOrInvisible(visible: Boolean?) {
    this?.setVisibilityFromBoolean(visible, View.INVISIBLE)
}

fun View?.setEnabledSafe(enabled: Boolean) {
    this?.isEnabled = enabled
}

/**
 * Each argument is a dimension resource id; a null side keeps the view's current padding, so
 * setPaddingResource(top = id) changes only the top.
 */
fun View?.setPaddingResource(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) {
    ifAllNotNull2(this, this?.context) { view, context ->
        view.setPadding(
            left?.let { context.resources.getDimensionPixelSize(it) } ?: view.paddingStart,
            top?.let { context.resources.getDimensionPixelSize(it) } ?: view.paddingTop,
            right?.let { context.resources.getDimensionPixelSize(it) } ?: view.paddingEnd,
            bottom?.let { context.resources.getDimensionPixelSize(it) } ?: view.paddingBottom
        )
    }
}

/**
 * Unlike setPaddingResource, these values are raw pixels, and any side left out keeps its current
 * padding.
 */
fun View.setPaddingDimension(left: Int = paddingStart, top: Int = paddingTop, right: Int = paddingEnd, bottom: Int = paddingBottom) {
    setPadding(left, top, right, bottom)
}

fun View.sendToBack() {
    // The shift adds up over calls: z of 0 becomes -5, then -10 on a second call.
    z -= 5
}

fun View.showKeyboard() {
    requestFocus()
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // This only shows, so a keyboard that is already showing stays open.
    imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

fun View.hideKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // The windowToken identifies which window's input to hide.
    imm.hideSoftInputFromWindow(windowToken, 0)
}

/**
 * Coordinates are absolute on screen: a 100x50 view at (10, 20) gives Rect(10, 20, 110, 70).
 */
fun View.getBoundingRect(): Rect {
    val locationArray = IntArray(2)
    getLocationOnScreen(locationArray)
    val point = locationArray
    return Rect(
        point[0],
        point[1],
        point[0] + width,
        point[1] + height
    )
}

fun View.clicks(): Observable<Any> = RxView.clicks(this)

fun View.clicksThrottle(): Observable<Unit> = clicks().throttleUnit()

fun View.clicksThrottle(throttleTime: Long): Observable<Unit> = clicks().throttleUnit(throttleTime)

fun View.longClicks(): Observable<Any> = RxView.longClicks(this)

fun View.longClicksThrottle(): Observable<Unit> = longClicks().throttleUnit()

/**
 * skipInitialValue drops the focus state reported at subscription, so only later changes arrive.
 */
fun View.focusChanges(): Observable<Boolean> = RxView.focusChanges(this).skipInitialValue()

/**
 * map replaces each throttled Unit with this view, so actionSuccess gets the clicked view; errors
 * go to actionError.
 */
fun View.bindThrottledTouch(actionSuccess: Consumer<View>, actionError: Consumer<Throwable>): Disposable =
    clicksThrottle()
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .map { this }
        .subscribe(actionSuccess, actionError)

fun View.bindThrottledTouch(throttleTime: Long, actionSuccess: Consumer<View>, actionError: Consumer<Throwable>): Disposable =
    clicksThrottle(throttleTime)
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .map { this }
        .subscribe(actionSuccess, actionError)

/**
 * Unlike bindThrottledTouch, every click reaches action, and no error handler is given.
 */
inline fun View.bindTouch(crossinline action: (View) -> Unit): Disposable =
    clicks()
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe { action(this) }
