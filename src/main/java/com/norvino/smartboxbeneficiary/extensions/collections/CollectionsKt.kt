package com.norvino.smartboxbeneficiary.extensions.collections

/**
 * This list's items followed by [other]'s, so a first-wins pass keeps this list's copy.
 */
fun <T> List<T>.merge(other: List<T>): List<T> = this + other
