/*
 * Null guards that call a block with the non-null values of two, three or five arguments and
 * return its result; if any argument is null, the block is skipped and the result is null.
 */
package com.norvino.smartboxbeneficiary.util.extensions

/**
 * Runs the block only when every value is non-null, and returns its result; otherwise null.
 */
inline fun <A : Any, B : Any, R> ifAllNotNull2(a: A?, b: B?, block: (A, B) -> R): R? =
    if (a != null && b != null) block(a, b) else null

/**
 * Same as ifAllNotNull2.
 */
inline fun <A : Any, B : Any, R> ifAllNotNull(a: A?, b: B?, block: (A, B) -> R): R? = ifAllNotNull2(a, b, block)

inline fun <A : Any, B : Any, C : Any, R> ifAllNotNull3(a: A?, b: B?, c: C?, block: (A, B, C) -> R): R? =
    if (a != null && b != null && c != null) block(a, b, c) else null

/**
 * A block that itself returns null also yields null, so a null result doesn't tell which case
 * happened.
 */
inline fun <A : Any, B : Any, C : Any, D : Any, E : Any, R> ifAllNotNull5(
    a: A?, b: B?, c: C?, d: D?, e: E?, block: (A, B, C, D, E) -> R
): R? = if (a != null && b != null && c != null && d != null && e != null) block(a, b, c, d, e) else null
