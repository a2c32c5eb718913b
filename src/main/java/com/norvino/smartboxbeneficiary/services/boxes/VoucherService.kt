/*
 * Declares voucher operations: booking details, an upsell payment URL, voucher authentication with
 * a security token, and the upcoming experience for a language. Each returns a Single that emits
 * exactly one model or an error.
 */
package com.norvino.smartboxbeneficiary.services.boxes

import com.norvino.smartboxbeneficiary.api.model.VoucherAuthenticate
import com.norvino.smartboxbeneficiary.api.model.VoucherBookableUpsell
import com.norvino.smartboxbeneficiary.api.model.VoucherUpsellPaymentUrl
import com.norvino.smartboxbeneficiary.services.box.model.LocalBookingDetails
import com.norvino.smartboxbeneficiary.services.box.model.LocalUpcomingExperienceDetails
import com.norvino.smartboxbeneficiary.services.box.model.LocalVoucherDetailsAuthentication

import io.reactivex.Single

interface VoucherService {
    fun getBookingDetails(voucherId: String, partnerId: String, experienceId: String): Single<LocalBookingDetails>

    fun requestUpsellPaymentUrl(voucherBookableUpsell: VoucherBookableUpsell): Single<VoucherUpsellPaymentUrl>
    /**
     * securityToken is a separate argument from the VoucherAuthenticate request object, and
     * implementations must pass both on.
     */
    fun authenticateVoucher(
        voucherAuthenticate: VoucherAuthenticate,
        securityToken: String
    ):Single<LocalVoucherDetailsAuthentication>

    fun getUpcomingExperience(voucherId: String, language: String): Single<LocalUpcomingExperienceDetails>
}
