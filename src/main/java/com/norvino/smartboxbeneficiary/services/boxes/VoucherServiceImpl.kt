/*
 * Implements VoucherService by handing each request to a VoucherApi built anew on every call from
 * the base URL that DevToolsEnvironment.getBaseUrl returns. Each response then goes through a
 * private Function object, which writes a warning-level "API_CALL" log entry. Most mappers then
 * convert the API model to its local counterpart, but the payment URL mapper returns its input
 * unchanged. The methods share no mutable state, so they can be called in any order. Because map
 * runs only on success, failed calls reach the subscriber without being logged.
 */
package com.norvino.smartboxbeneficiary.services.boxes

import android.app.Application

import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.api.model.BookingDetails
import com.norvino.smartboxbeneficiary.api.model.UpcomingExperience
import com.norvino.smartboxbeneficiary.api.model.VoucherAuthenticate
import com.norvino.smartboxbeneficiary.api.model.VoucherBookableUpsell
import com.norvino.smartboxbeneficiary.api.model.VoucherDetailsAuthentication
import com.norvino.smartboxbeneficiary.api.model.VoucherUpsellPaymentUrl
import com.norvino.smartboxbeneficiary.devtools.DevToolsEnvironment
import com.norvino.smartboxbeneficiary.response.VoucherApi
import com.norvino.smartboxbeneficiary.util.rx.observeOnMain
import com.norvino.smartboxbeneficiary.util.rx.subscribeOnIO
import com.norvino.smartboxbeneficiary.services.box.model.LocalBookingDetails
import com.norvino.smartboxbeneficiary.services.box.model.LocalUpcomingExperienceDetails
import com.norvino.smartboxbeneficiary.services.box.model.LocalVoucherDetailsAuthentication
import com.norvino.smartboxbeneficiary.services.box.model.toLocalBookingDetails
import com.norvino.smartboxbeneficiary.services.box.model.toLocalUpcomingDetails
import com.norvino.smartboxbeneficiary.services.box.model.toLocalVoucherDetailsAuthentication
import com.norvino.smartboxbeneficiary.system.utilities.Logger

import io.reactivex.Single
import io.reactivex.functions.Function

/**
 *  Service for calls related to Voucher entity
 */
class VoucherServiceImpl(private val application: Application) : VoucherService {

    /**
     * AuthenticateVoucherMapper converts the result with toLocalVoucherDetailsAuthentication, and
     * the security token reaches VoucherApi as an argument separate from the request body.
     */
    override fun authenticateVoucher(voucherAuthenticate: VoucherAuthenticate, securityToken: String)
            : Single<LocalVoucherDetailsAuthentication> {
        // The client is built inside each call, so the next request picks up any change to the URL
        // that getBaseUrl returns.
        return VoucherApi(DevToolsEnvironment.getBaseUrl(NorvinoApplication.instance)).authenticateVoucher(
                voucherAuthenticate,
                securityToken
        ).map { AuthenticateVoucherMapper.apply(it) }.subscribeOnIO()
    }

    override fun getUpcomingExperience(voucherId: String, language: String): Single<LocalUpcomingExperienceDetails> {
        return VoucherApi(DevToolsEnvironment.getBaseUrl(NorvinoApplication.instance)).getUpcomingExperience(
                voucherId,
                language
        ).map { UpcomingExperienceMapper.apply(it) }.subscribeOnIO()
    }

    /**
     * The three ids are forwarded by position to VoucherApi.getBookingDetails, so their order must
     * match that call's parameters.
     */
    override fun getBookingDetails(voucherId: String, partnerId: String, experienceId: String): Single<LocalBookingDetails> {
        // This is the only method here that adds observeOnMain after subscribeOnIO, so callers of
        // the other methods choose their own observation scheduler.
        return VoucherApi(DevToolsEnvironment.getBaseUrl(NorvinoApplication.instance)).getBookingDetails(
                voucherId,
                partnerId,
                experienceId
        ).map(BookingDetailsMapper)
                .subscribeOnIO()
                .observeOnMain()
    }

    override fun requestUpsellPaymentUrl(voucherBookableUpsell: VoucherBookableUpsell
    ): Single<VoucherUpsellPaymentUrl> {
        // Only the mapper is added to the Single that VoucherApi returns.
        return VoucherApi(DevToolsEnvironment.getBaseUrl(NorvinoApplication.instance))
                .requestUpsellPaymentUrl(voucherBookableUpsell)
                .map(UpsellPaymentUrlMapper)
    }



    private object AuthenticateVoucherMapper :
            Function<VoucherDetailsAuthentication, LocalVoucherDetailsAuthentication> {
        override fun apply(it: VoucherDetailsAuthentication): LocalVoucherDetailsAuthentication {
            Logger.logWarning(
                    "API_CALL",
                    "ApiCall: Authenticate Voucher"
            )
            return it.toLocalVoucherDetailsAuthentication()
        }
    }

    /**
     * Identity Function that logs the payment URL response like the others do, then returns the
     * same instance.
     */
    private object UpsellPaymentUrlMapper :
        Function<VoucherUpsellPaymentUrl, VoucherUpsellPaymentUrl> {
        override fun apply(it: VoucherUpsellPaymentUrl): VoucherUpsellPaymentUrl {
            Logger.logWarning(
                "API_CALL",
                "ApiCall: Retrieved activity details"
            )
            return it
        }
    }

    private object UpcomingExperienceMapper: Function<UpcomingExperience, LocalUpcomingExperienceDetails> {
        override fun apply(it: UpcomingExperience): LocalUpcomingExperienceDetails {
            Logger.logWarning(
                    "API_CALL",
                    "ApiCall: Get Upcoming Experience"
            )
            return it.toLocalUpcomingDetails()
        }
    }

    /**
     * Passed to map as an object reference rather than wrapped in a lambda, as is
     * UpsellPaymentUrlMapper.
     */
    private object BookingDetailsMapper : Function<BookingDetails, LocalBookingDetails> {
        /**
         * A Single emits at most once, so this runs and logs once for each subscription that
         * succeeds.
         */
        override fun apply(it: BookingDetails): LocalBookingDetails {
            Logger.logWarning(
                    "API_CALL",
                    "ApiCall: Retrieved Booking Details"
            )
            return it.toLocalBookingDetails()
        }
    }
}
