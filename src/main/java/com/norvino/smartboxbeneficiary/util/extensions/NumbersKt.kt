package com.norvino.smartboxbeneficiary.util.extensions

/** A dimension that cannot go below zero, as the float Android's unit conversion takes. */
fun Int.nonNegative(): Float = coerceAtLeast(0).toFloat()
