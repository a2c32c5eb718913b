/*
 * Holds the part of an authentication answer that the app keeps, filled by the converter below.
 */
package com.norvino.smartboxbeneficiary.services.box.model

import com.norvino.smartboxbeneficiary.api.model.VoucherBundle
import com.norvino.smartboxbeneficiary.api.model.VoucherDetailsAuthentication
import com.norvino.smartboxbeneficiary.api.model.VoucherDetailsProduct
import com.norvino.smartboxbeneficiary.api.model.VoucherDetailsRegistered
import org.threeten.bp.LocalDateTime

/**
 * A voucher as its code and PIN authenticate it.
 */
data class LocalVoucherDetailsAuthentication(
    val status: VoucherDetailsRegistered.Status,
    val expirationDate: LocalDateTime?,
    val product: VoucherDetailsProduct?,
    val bundle: VoucherBundle?
)

/**
 * Copies status, expiration date, product and bundle one to one; the models are the API's own
 * types, so no conversion happens.
 */
fun VoucherDetailsAuthentication.toLocalVoucherDetailsAuthentication() =
    LocalVoucherDetailsAuthentication(status, expirationDate, product, bundle)
