package com.norvino.smartboxbeneficiary.util.extensions

/**
 * This list's items followed by the other's; callers that drop repeats keep this list's copy.
 */
fun <T> List<T>.merge(other: List<T>): List<T> = this + other
