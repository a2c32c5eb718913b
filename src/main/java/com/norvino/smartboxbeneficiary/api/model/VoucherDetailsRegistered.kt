/*
 * Carries a registered voucher with its product, expiry and grace-period dates, its state and the
 * booked, redeemed and invoiced flags, and its booking when one exists. Only id is required.
 */
package com.norvino.smartboxbeneficiary.api.model

import org.threeten.bp.LocalDateTime

/**
 * A voucher registered to the logged-in beneficiary.
 */
data class VoucherDetailsRegistered(
    val id: String,
    val confirmationCode: String? = null,
    val product: VoucherDetailsProduct? = null,
    val expirationDate: LocalDateTime? = null,
    val gracePeriodEndDate: LocalDateTime? = null,
    val status: Status? = null,
    val bookingUrl: String? = null,
    val exchangeUrl: String? = null,
    val isInvoiced: Boolean? = null,
    val isRedeemed: Boolean? = null,
    val isBooked: Boolean? = null,
    val booking: VoucherBooking? = null
) {
    /**
     * Sent and read as the constant name.
     */
    enum class Status {
        /**
         * The voucher states; VoucherBundleItem and VoucherDetailsAuthentication reuse this enum
         * for their status.
         */
        GENERATE, ACTIVATE, EXPIRE, SUSPEND, BURN, REFUND
    }
}
