/*
 * Maps text streams to trimmed strings, and string streams to lowercase strings in the default
 * locale.
 */
package com.norvino.smartboxbeneficiary.util

import io.reactivex.Observable

/**
 *  ==== TEXTS ======
 */

fun Observable<CharSequence>.asString(): Observable<String> =
    this
        .map { it.trim().toString() }

fun Observable<String>.toLowerCase(): Observable<String> = this.map { it.toLowerCase() }
