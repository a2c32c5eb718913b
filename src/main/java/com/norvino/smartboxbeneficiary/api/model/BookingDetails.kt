package com.norvino.smartboxbeneficiary.api.model

import org.threeten.bp.LocalDateTime

/**
 * Answer of GET /v1/voucher/{voucherId}/booking.
 */
data class BookingDetails(
    val status: String? = null,
    val isCancellable: Boolean = false,
    val cancellableUntilDate: LocalDateTime? = null,
    val dateFrom: LocalDateTime? = null,
    val dateTo: LocalDateTime? = null
)
