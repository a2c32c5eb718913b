/*
 * Enlarges the target's touchable area by growing its hit rectangle on every side and installing
 * it as the parent's touch delegate; e.g. a 40x40 rect with increase 10 becomes 60x60.
 */
package com.norvino.smartboxbeneficiary.views.widget

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View

internal class TouchAreaExpander(private val target: View, private val increase: Int, private val parent: View) : Runnable {
    override fun run() {
        val bounds = Rect()
        // The hit rect is in the parent's coordinates, which the parent's TouchDelegate expects.
        target.getHitRect(bounds)
        bounds.apply {
            top -= increase
            bottom += increase
            left -= increase
            right += increase
        }
        parent.touchDelegate = TouchDelegate(bounds, target)
    }
}
