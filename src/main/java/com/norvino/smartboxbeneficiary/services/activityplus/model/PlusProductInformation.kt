package com.norvino.smartboxbeneficiary.services.activityplus.model

import java.io.Serializable

/**
 * The plus product a booking is made for, and the voucher it is booked with.
 */
data class PlusProductInformation(
    val product: LocalSbxPlusActivityProduct,
    val voucherId: String? = null
) : Serializable
