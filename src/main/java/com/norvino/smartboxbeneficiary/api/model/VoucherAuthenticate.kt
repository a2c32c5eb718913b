package com.norvino.smartboxbeneficiary.api.model

/**
 * Body of POST /v1/voucher/authenticate: a 9-digit voucher code and its 3-digit PIN.
 */
data class VoucherAuthenticate(
    val voucherCode: String,
    val brand: String,
    val country: String,
    val confirmationCode: String
)
