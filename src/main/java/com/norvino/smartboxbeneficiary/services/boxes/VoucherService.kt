package com.norvino.smartboxbeneficiary.services.boxes

import com.norvino.smartboxbeneficiary.api.model.VoucherAuthenticate
import com.norvino.smartboxbeneficiary.api.model.VoucherBookableUpsell
import com.norvino.smartboxbeneficiary.api.model.VoucherUpsellPaymentUrl
import com.norvino.smartboxbeneficiary.services.box.model.LocalBookingDetails
import com.norvino.smartboxbeneficiary.services.box.model.LocalUpcomingExperienceDetails
import com.norvino.smartboxbeneficiary.services.box.model.LocalVoucherDetailsAuthentication

import io.reactivex.Single as m

interface VoucherService {
    fun getBookingDetails(voucherId: String, partnerId: String, experienceId: String): m<LocalBookingDetails>

    fun requestUpsellPaymentUrl(voucherBookableUpsell: VoucherBookableUpsell): m<VoucherUpsellPaymentUrl>
    /**
     * The second parameter is appId here but securityToken in VoucherServiceImpl; named arguments
     * follow the type the call is made through.
     */
    fun authenticateVoucher(
        voucherAuthenticate: VoucherAuthenticate,
        appId: String
    ):m<LocalVoucherDetailsAuthentication>

    /**
     * languageCode is likewise named language in the implementation.
     */
    fun getUpcomingExperience(voucherId: String, languageCode: String): m<LocalUpcomingExperienceDetails>
}
