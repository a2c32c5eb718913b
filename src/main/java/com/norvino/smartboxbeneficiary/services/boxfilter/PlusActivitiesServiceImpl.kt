/*
 * Turns the current booking state and the locale into VoucherApi requests. It moves the calls to
 * IO and delivers the results on the main thread. After a successful booking it dispatches a Boxes
 * action to the store. Both booking methods build their body inside Single.defer, so a missing
 * experience, date, check-out date or Plus product fails the returned Single with
 * IllegalArgumentException when it is subscribed, instead of throwing when the method is called.
 */
package com.norvino.smartboxbeneficiary.services.boxfilter

import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.api.model.BillingAddress
import com.norvino.smartboxbeneficiary.api.model.Country
import com.norvino.smartboxbeneficiary.api.model.Customer
import com.norvino.smartboxbeneficiary.api.model.CustomerBillingAddress
import com.norvino.smartboxbeneficiary.api.model.ExperienceRedeem
import com.norvino.smartboxbeneficiary.api.model.PartnerRedeem
import com.norvino.smartboxbeneficiary.api.model.PaymentDetails
import com.norvino.smartboxbeneficiary.api.model.Price
import com.norvino.smartboxbeneficiary.api.model.SbxPlusActivities
import com.norvino.smartboxbeneficiary.api.model.SbxPlusPerformBookingResponse
import com.norvino.smartboxbeneficiary.api.model.VoucherBookable
import com.norvino.smartboxbeneficiary.api.model.VoucherBookableUpsell
import com.norvino.smartboxbeneficiary.booking.util.fullName
import com.norvino.smartboxbeneficiary.devtools.DevToolsEnvironment
import com.norvino.smartboxbeneficiary.extensions.toCountryName
import com.norvino.smartboxbeneficiary.models.authentication.UserBillingDetailsInfo
import com.norvino.smartboxbeneficiary.models.box.FilterInformation
import com.norvino.smartboxbeneficiary.response.VoucherApi
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.CurrentActivityBooking
import com.norvino.smartboxbeneficiary.system.LocaleManager
import com.norvino.smartboxbeneficiary.system.RemoteConfiguration
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher
import com.norvino.smartboxbeneficiary.util.getBrand
import com.norvino.smartboxbeneficiary.util.getUpsellRedirectUrl
import com.norvino.smartboxbeneficiary.util.rx.observeOnMain
import com.norvino.smartboxbeneficiary.util.rx.subscribeOnIO
import io.reactivex.Observable
import io.reactivex.Single
import org.threeten.bp.LocalDate

/**
 * The Plus activities of a voucher and their bookings. Each call builds a VoucherApi from the base
 * URL DevToolsEnvironment returns; a booking books the Plus product held by the booking.
 */
object PlusActivitiesServiceImpl : PlusActivitiesService {

    /**
     * A new VoucherApi is made on every call, so the base URL is read again each time.
     */
    private fun api() = VoucherApi(DevToolsEnvironment.getBaseUrl(NorvinoApplication.getInstance()))

    /**
     * The location becomes "latitude,longitude", for example 48.85 and 2.35 give "48.85,2.35";
     * with no location the coordinates are null. The language is lowercased, so "FR" becomes "fr".
     * Brand and country are read at call time.
     */
    override fun retrievePlusActivities(
        voucherId: String,
        date: LocalDate,
        sort: String,
        filterInformation: FilterInformation,
        offset: Int,
        limit: Int
    ): Observable<SbxPlusActivities> =
        api().getPlusActivities(
            voucherId, date, sort, offset, limit,
            filterInformation.text,
            filterInformation.location?.let { "${it.latitude},${it.longitude}" },
            filterInformation.distance,
            RemoteConfiguration.getBrand(),
            LocaleManager.getCurrentCountry(),
            LocaleManager.getCurrentLanguage().lowercase()
        ).subscribeOnIO()

    /**
     * The whole Box is passed in: its voucherId goes into the request, and a copy of it goes into
     * the success action.
     */
    override fun performBooking(
        boxVoucherId: Box,
        partnerProviderName: String,
        currentActivityBooking: CurrentActivityBooking
    ): Single<SbxPlusPerformBookingResponse> = Single.defer {
        val booking = currentActivityBooking
        // The experience id and date are required. The date is cut to a LocalDate, so any time of
        // day is dropped, and a null isFavourite is sent as false.
        val body = VoucherBookable(
            experienceRedeem = ExperienceRedeem(requireNotNull(booking.experienceId)),
            partnerRedeem = PartnerRedeem(partnerProviderName),
            performanceDate = requireNotNull(booking.date) { "Selected Date not provided!" }.toLocalDate(),
            voucherToken = boxVoucherId.voucherId,
            guestNumber = booking.peopleNumber,
            note = booking.note,
            customer = Customer(booking.userInfo.firstName, booking.userInfo.lastName, booking.userInfo.email,
                fullName(booking.userInfo)),
            isFavourite = booking.isFavourite ?: false
        )
        // observeOnMain comes before doOnSuccess, so the store dispatch runs on the main thread,
        // while the subscribeOnIO outside defer runs the body building and the blocking request on
        // IO.
        api().performPlusBooking(boxVoucherId.voucherId, plusProductId(booking), body).observeOnMain()
            // Booked: the box is accepted, as a box booking ends (the review opens the confirmation).
            .doOnSuccess { StoreDispatcher.dispatchAction(BoxesActions.PerformBookingEnd(boxVoucherId.copy(isBooked = true))) }
    }.subscribeOnIO()

    /**
     * Unlike performBooking, the partner redeem is filled from activityId.
     */
    override fun performBookingWithPayment(
        box: Box,
        activityId: String,
        currentActivityBooking: CurrentActivityBooking,
        paymentDetails: PaymentDetails
    ): Single<SbxPlusPerformBookingResponse> = Single.defer {
        val booking = currentActivityBooking
        // If the user has no billing details, a default UserBillingDetailsInfo fills the billing
        // address from its own defaults.
        val billing = booking.userInfo.billingDetails ?: UserBillingDetailsInfo()
        // On top of the plain booking this body requires the check-out date. It adds the payment
        // details, a billing address whose country name comes from the country code, a redirect
        // URL made of a fixed host plus the remote-config path, and the booking's price.
        val body = VoucherBookableUpsell(
            experienceRedeem = ExperienceRedeem(requireNotNull(booking.experienceId)),
            partnerRedeem = PartnerRedeem(activityId),
            performanceDate = requireNotNull(booking.date) { "Selected Date not provided!" }.toLocalDate(),
            voucherToken = box.voucherId,
            departureDate = requireNotNull(booking.checkOutDate) { "Check-out date not provided!" }.toLocalDate(),
            guestNumber = booking.peopleNumber,
            note = booking.note,
            isFavourite = booking.isFavourite ?: false,
            paymentDetails = paymentDetails,
            customer = CustomerBillingAddress(
                firstName = booking.userInfo.firstName,
                lastName = booking.userInfo.lastName,
                email = booking.userInfo.email,
                fullName = fullName(booking.userInfo),
                billingAddress = BillingAddress(
                    address = billing.street, city = billing.city, postcode = billing.zip, state = billing.state,
                    phone = billing.phone,
                    country = Country(code = billing.countryCode, name = billing.countryCode.toCountryName())
                )
            ),
            redirectUrl = "https://www.shop.example" + RemoteConfiguration.getUpsellRedirectUrl(),
            price = Price(booking.price.value, booking.price.currencyCode)
        )
        // On success the store receives the box with the payment URL as its booking link, which
        // the payment screen then opens.
        api().performPlusBookingWithPayment(box.voucherId, plusProductId(booking), body).observeOnMain()
            // The payment URL becomes the booking link, which the payment screen opens (as for extra nights).
            .doOnSuccess { StoreDispatcher.dispatchAction(BoxesActions.PerformBookingUpsellEnd(box.copy(currentActivityBooking = booking.copy(bookingLink = it.paymentUrl)))) }
    }.subscribeOnIO()

    /**
     * Both bookings need the product from the booking's Plus product information; if it is
     * missing, the Single fails with "No Plus product in the booking".
     */
    private fun plusProductId(booking: CurrentActivityBooking): String =
        requireNotNull(booking.plusProductInformation?.product?.productId) { "No Plus product in the booking" }
}
