/*
 * Immutable holder for four values, with data-class equality, copy and destructuring.
 */
package com.norvino.smartboxbeneficiary.system.utilities

data class Quadruple<out A, out B, out C, out D>(val first: A, val second: B, val third: C, val fourth: D)
