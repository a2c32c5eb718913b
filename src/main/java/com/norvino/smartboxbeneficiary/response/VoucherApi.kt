/*
 * Each method turns one backend endpoint into a deferred Rx call: it builds a RequestConfig
 * (mostly through config) and wraps the blocking ApiClient.execute in fromCallable or fromAction,
 * so the HTTP request runs on whatever thread subscribes. Threading is left to callers, and
 * PlusActivitiesServiceImpl adds subscribeOnIO and observeOnMain. Apart from the base URL there is
 * no shared state, so the calls need no particular order. Requests whose answer carries no body
 * are Completables that only complete or fail.
 */
package com.norvino.smartboxbeneficiary.response

import com.norvino.smartboxbeneficiary.api.infrastructure.ApiClient
import com.norvino.smartboxbeneficiary.api.infrastructure.HttpMethod
import com.norvino.smartboxbeneficiary.api.infrastructure.RequestConfig
import com.norvino.smartboxbeneficiary.api.model.BedbanksBookableVoucher
import com.norvino.smartboxbeneficiary.api.model.BookingDetails
import com.norvino.smartboxbeneficiary.api.model.SbxPlusActivities
import com.norvino.smartboxbeneficiary.api.model.SbxPlusPerformBookingResponse
import com.norvino.smartboxbeneficiary.api.model.UpcomingExperience
import com.norvino.smartboxbeneficiary.api.model.VoucherAuthenticate
import com.norvino.smartboxbeneficiary.api.model.VoucherBookable
import com.norvino.smartboxbeneficiary.api.model.VoucherBookableUpsell
import com.norvino.smartboxbeneficiary.api.model.VoucherDetailsAuthentication
import com.norvino.smartboxbeneficiary.api.model.VoucherRegistered
import com.norvino.smartboxbeneficiary.api.model.VoucherUpsellPaymentUrl
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import org.threeten.bp.LocalDate

/**
 * The vouchers (boxes): authentication by code and PIN, the beneficiary's vouchers, and the
 * bookings made with them. Each call runs when subscribed to.
 */
class VoucherApi(baseUrl: String) : ApiClient(baseUrl) {

    /**
     * Starts every request with an empty header map, so only authenticateVoucher, which builds its
     * RequestConfig itself, carries the attestation header.
     */
    private fun config(method: HttpMethod, path: String, query: Map<String, List<String>> = mapOf()) =
        RequestConfig(method, path, mutableMapOf(), query)

    /**
     * [securityToken] is the device attestation, or "N/A" when attestation is off.
     */
    fun authenticateVoucher(body: VoucherAuthenticate, securityToken: String): Single<VoucherDetailsAuthentication> =
        Single.fromCallable {
            // Built by hand rather than through config because this is the one request here that
            // sends the attestation header.
            execute(RequestConfig(HttpMethod.POST, "/v1/voucher/authenticate", mutableMapOf(ATTESTATION_HEADER to securityToken), mapOf()),
                body, VoucherDetailsAuthentication::class.java)
        }

    /**
     * A voucher by its code alone, without the PIN.
     */
    fun getVoucher(voucherCode: String, brand: String, country: String): Single<VoucherDetailsAuthentication> = Single.fromCallable {
        // The voucher code goes into the path as given; brand and country are query parameters.
        execute(config(HttpMethod.GET, "/v1/voucher/$voucherCode", query("brand" to brand, "country" to country)),
            null, VoucherDetailsAuthentication::class.java)
    }

    /**
     * Registers a voucher (code and PIN) to the logged-in beneficiary.
     */
    fun registerVoucher(body: VoucherAuthenticate): Completable = Completable.fromAction {
        // A Unit type with a null response class: no result is read, and success is simply execute
        // returning without throwing.
        execute<Unit>(config(HttpMethod.POST, "/v1/beneficiary/vouchers"), body, null)
    }

    /**
     * The page size is sent as the "limit" parameter next to the offset.
     */
    fun getRegisteredVouchers(country: String, offset: Int, pageSize: Int): Single<VoucherRegistered> = Single.fromCallable {
        execute(config(HttpMethod.GET, "/v1/beneficiary/vouchers", query("country" to country, "offset" to offset, "limit" to pageSize)),
            null, VoucherRegistered::class.java)
    }

    /**
     * The voucher id and language select the experience booked with this voucher.
     */
    fun getUpcomingExperience(voucherId: String, language: String): Single<UpcomingExperience> = Single.fromCallable {
        execute(config(HttpMethod.GET, "/v1/voucher/$voucherId/upcoming-experience", query("language" to language)),
            null, UpcomingExperience::class.java)
    }

    /**
     * Shared with reportServerError, which sends exactly this request.
     */
    fun getBookingDetails(voucherId: String, partnerId: String, experienceId: String): Single<BookingDetails> = Single.fromCallable {
        execute(config(HttpMethod.GET, "/v1/voucher/$voucherId/booking", query("partnerId" to partnerId, "experienceId" to experienceId)),
            null, BookingDetails::class.java)
    }

    /**
     * Asks where a booking stands after booking it failed on the server's side.
     */
    fun reportServerError(voucherId: String, partnerId: String, experienceId: String): Single<BookingDetails> =
        getBookingDetails(voucherId, partnerId, experienceId)

    /**
     * The booking answer carries no body, so a caller that needs the resulting state has to ask
     * again through getBookingDetails.
     */
    fun bookVoucher(body: VoucherBookable): Completable = Completable.fromAction {
        execute<Unit>(config(HttpMethod.POST, "/v1/voucher/booking"), body, null)
    }

    /**
     * This posts to the upsell path; its answer is the VoucherUpsellPaymentUrl, not a booking.
     */
    fun requestUpsellPaymentUrl(body: VoucherBookableUpsell): Single<VoucherUpsellPaymentUrl> = Single.fromCallable {
        execute(config(HttpMethod.POST, "/v1/voucher/booking/upsell"), body, VoucherUpsellPaymentUrl::class.java)
    }

    /**
     * The three bed-bank offer keys (as held by LocalBedBankData) travel as query parameters, and
     * the booking itself travels as the body.
     */
    fun redeemBedBank(body: BedbanksBookableVoucher, sessionId: String, optionId: String, optionHash: String): Completable =
        Completable.fromAction {
            execute<Unit>(config(HttpMethod.POST, "/v1/voucher/booking/bedbank",
                query("sessionId" to sessionId, "optionId" to optionId, "optionHash" to optionHash)), body, null)
        }

    /**
     * This is an Observable rather than a Single, but fromCallable still emits at most one page.
     */
    fun getPlusActivities(
        voucherId: String, date: LocalDate?, sort: String, offset: Int, limit: Int, searchText: String?,
        coordinates: String?, radius: String?, brand: String, country: String, language: String
    ): Observable<SbxPlusActivities> = Observable.fromCallable {
        execute(config(HttpMethod.GET, "/v1/voucher/$voucherId/plus/activities", query(
            "date" to date, "sort" to sort, "offset" to offset, "limit" to limit, "searchText" to searchText,
            "coordinates" to coordinates, "radius" to radius, "brand" to brand, "country" to country, "language" to language
        )), null, SbxPlusActivities::class.java)
    }

    /**
     * Books the plus product [productId] with the voucher.
     */
    fun performPlusBooking(voucherId: String, productId: String, body: VoucherBookable): Single<SbxPlusPerformBookingResponse> =
        Single.fromCallable {
            // The productId goes in the query, and the voucher id goes in the path.
            execute(config(HttpMethod.POST, "/v1/voucher/$voucherId/plus/booking", query("productId" to productId)),
                body, SbxPlusPerformBookingResponse::class.java)
        }

    /**
     * Books the plus product [productId] with the voucher and a payment; the answer holds the
     * payment page.
     */
    fun performPlusBookingWithPayment(voucherId: String, productId: String, body: VoucherBookableUpsell): Single<SbxPlusPerformBookingResponse> =
        Single.fromCallable {
            // This takes the same query as performPlusBooking, on the upsell path, with a body
            // that also carries payment and billing data.
            execute(config(HttpMethod.POST, "/v1/voucher/$voucherId/plus/booking/upsell", query("productId" to productId)),
                body, SbxPlusPerformBookingResponse::class.java)
        }

    /**
     * The header name is also used by TokenRepository, so both kinds of authentication send the
     * attestation under the same name.
     */
    companion object {
        /**
         * The header the device attestation travels in.
         */
        const val ATTESTATION_HEADER = "X-Attestation-Token"
    }
}
