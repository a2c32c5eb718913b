/*
 * Sets a view's width partway between two values, for use from animation frames.
 */
package com.norvino.smartboxbeneficiary.views.calendar.views

import android.view.View

fun setAnimatedWidth(view: View, newWidth: Int, currentWidth : Int, interpolatedTime: Float) {

    view.applyInterpolatedWidth(newWidth,currentWidth, interpolatedTime)
}

private fun View.applyInterpolatedWidth(newWidth: Int, currentWidth: Int, interpolatedTime: Float) {
    // A linear blend truncated to Int. Going from 100 to 200 at time 0.5 gives 150. If
    // layoutParams is null, nothing changes.
    val width = (currentWidth + (newWidth - currentWidth) * interpolatedTime).toInt()
    layoutParams?.let {
        it.width = width
        requestLayout()
    }
}
