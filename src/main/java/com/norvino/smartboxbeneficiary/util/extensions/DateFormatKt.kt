package com.norvino.smartboxbeneficiary.util.extensions

import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

/** "2030-03-01": the form dates travel in between screens and to the API. */
fun LocalDate.toDateString(): String = toString()

/** The start of that day. */
fun LocalDate.toDateTime(): LocalDateTime = atStartOfDay()
