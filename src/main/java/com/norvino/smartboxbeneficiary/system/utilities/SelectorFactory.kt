/*
 * Builds a ColorStateList or a StateListDrawable from up to four values: disabled, checked,
 * pressed and enabled. The checked, pressed and disabled values default to the enabled one.
 */
package com.norvino.smartboxbeneficiary.system.utilities

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.StateListDrawable

import androidx.core.content.ContextCompat

fun createColorStateList(
        enabledColor: Int,
        disabledColor: Int = enabledColor,
        checkedColor: Int = enabledColor,
        pressedColor: Int = enabledColor
): ColorStateList {
    // Android takes the first entry whose states match. A disabled view that is also checked
    // therefore gets the disabled color, and a checked view that is also pressed gets the checked
    // color.
    val states = arrayOf(
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf(android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_pressed),
            intArrayOf(android.R.attr.state_enabled)
    )
    // Each color pairs with the state set at the same index, so these two arrays must keep the
    // same order.
    val colors = intArrayOf(
            disabledColor,
            checkedColor,
            pressedColor,
            enabledColor
    )
    return ColorStateList(states, colors)
}

fun createStateListDrawable(
        context: Context,
        enabledRes: Int,
        disabledRes: Int = enabledRes,
        checkedRes: Int = enabledRes,
        pressedRes: Int = enabledRes
): StateListDrawable {
    // The drawables are added in the same priority order as the color list, so the enabled
    // drawable is only the fallback.
    return StateListDrawable().apply {
        addState(
                intArrayOf(-android.R.attr.state_enabled),
                ContextCompat.getDrawable(context, disabledRes)
        )
        addState(
                intArrayOf(android.R.attr.state_checked),
                ContextCompat.getDrawable(context, checkedRes)
        )
        addState(
                intArrayOf(android.R.attr.state_pressed),
                ContextCompat.getDrawable(context, pressedRes)
        )
        addState(
                intArrayOf(android.R.attr.state_enabled),
                ContextCompat.getDrawable(context, enabledRes)
        )
    }
}
