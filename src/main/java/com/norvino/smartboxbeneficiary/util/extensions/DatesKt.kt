package com.norvino.smartboxbeneficiary.util.extensions

import org.threeten.bp.temporal.ChronoUnit
import org.threeten.bp.temporal.Temporal

/**
 * Whole days from this to other (negative when other is earlier): 1 Mar to 4 Mar gives 3.
 */
fun Temporal.daysDifference(other: Temporal): Int = ChronoUnit.DAYS.between(this, other).toInt()

@JvmName("daysBetween")
fun daysDifference(start: Temporal, end: Temporal): Int = start.daysDifference(end)

/**
 * Complete months from this to other: 15 Jan to 14 Mar gives 1, to 15 Mar gives 2.
 */
fun Temporal.completeMonthsDifference(other: Temporal): Int = ChronoUnit.MONTHS.between(this, other).toInt()

fun monthsDifference(start: Temporal, end: Temporal): Int = start.completeMonthsDifference(end)
