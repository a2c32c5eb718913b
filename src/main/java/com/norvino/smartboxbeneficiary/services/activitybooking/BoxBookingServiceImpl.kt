/*
 * Implements ActivityBookingService as a singleton that sends voucher bookings to the voucher API
 * and reports each outcome to the app store through StoreDispatcher, to analytics and to the log.
 * It has three booking flows: a bed bank redemption, a plain activity booking, and an upsell
 * request that returns a payment URL instead of booking directly; a fourth method reads booking
 * details for the activity's partner. Each flow builds a request model from the Box and its
 * CurrentActivityBooking, subscribes on the IO scheduler and observes on main. Failures become
 * AppError values, which are dispatched as SetError together with an end action that carries the
 * box. Successful bookings pass the user's details, with the stored authentication info, to
 * storeUserCredentials and dispatch a copy of the box with isBooked set, while a client error with
 * code VR005 is routed to skip paths that mark the booking isSkipped instead.
 */
package com.norvino.smartboxbeneficiary.services.activitybooking

import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.api.infrastructure.ClientException
import com.norvino.smartboxbeneficiary.api.infrastructure.MoshiProvider
import com.norvino.smartboxbeneficiary.api.infrastructure.ServerException
import com.norvino.smartboxbeneficiary.api.model.BedbanksBookableVoucher
import com.norvino.smartboxbeneficiary.api.model.BillingAddress
import com.norvino.smartboxbeneficiary.api.model.Country
import com.norvino.smartboxbeneficiary.api.model.Customer
import com.norvino.smartboxbeneficiary.api.model.CustomerBillingAddress
import com.norvino.smartboxbeneficiary.api.model.Error
import com.norvino.smartboxbeneficiary.api.model.ExperienceRedeem
import com.norvino.smartboxbeneficiary.api.model.PartnerRedeem
import com.norvino.smartboxbeneficiary.api.model.PaymentDetails
import com.norvino.smartboxbeneficiary.api.model.Price
import com.norvino.smartboxbeneficiary.api.model.VoucherBookable
import com.norvino.smartboxbeneficiary.api.model.VoucherBookableUpsell
import com.norvino.smartboxbeneficiary.api.model.VoucherUpsellPaymentUrl
import com.norvino.smartboxbeneficiary.devtools.DevToolsEnvironment
import com.norvino.smartboxbeneficiary.response.VoucherApi
import com.norvino.smartboxbeneficiary.errors.AppError
import com.norvino.smartboxbeneficiary.errors.AppErrorFactory
import com.norvino.smartboxbeneficiary.models.authentication.AuthenticationInfo
import com.norvino.smartboxbeneficiary.models.authentication.FullUserInfo
import com.norvino.smartboxbeneficiary.models.authentication.UserBillingDetailsInfo
import com.norvino.smartboxbeneficiary.services.activities.ActivityDataSource
import com.norvino.smartboxbeneficiary.services.box.model.LocalBookingDetails
import com.norvino.smartboxbeneficiary.services.boxes.VoucherService
import com.norvino.smartboxbeneficiary.services.favourites.FavouritesRepository
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.state.actions.GlobalActions
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.CurrentActivityBooking
import com.norvino.smartboxbeneficiary.system.RemoteConfiguration
import com.norvino.smartboxbeneficiary.system.di.AnalyticsManager
import com.norvino.smartboxbeneficiary.system.tracking.event.BookingCompleted
import com.norvino.smartboxbeneficiary.system.tracking.event.BookingFailed
import com.norvino.smartboxbeneficiary.system.tracking.event.RequestPaymentUrlFailed
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher
import com.norvino.smartboxbeneficiary.booking.util.fullName
import com.norvino.smartboxbeneficiary.booking.util.hasPositivePrice
import com.norvino.smartboxbeneficiary.util.extensions.ifAllNotNull2
import com.norvino.smartboxbeneficiary.util.extensions.ifAllNotNull3
import com.norvino.smartboxbeneficiary.extensions.take
import com.norvino.smartboxbeneficiary.extensions.toCountryName
import com.norvino.smartboxbeneficiary.util.rx.observeOnMain
import com.norvino.smartboxbeneficiary.util.rx.subscribeOnIO
import com.norvino.smartboxbeneficiary.util.isBookingUpsellToggleEnabled
import com.norvino.smartboxbeneficiary.util.storeUserCredentials
import com.norvino.smartboxbeneficiary.util.getUpsellRedirectUrl
import com.norvino.cadeauboxbeneficiary.R
import io.reactivex.Completable
import io.reactivex.Single
import org.koin.android.ext.android.inject
import java.io.IOException

/**
 * Keeps no booking state of its own beyond the injected collaborators below; callers get
 * Completable or Single values, but some store actions are dispatched as soon as a method is
 * called, before anything subscribes.
 */
object BoxBookingServiceImpl : ActivityBookingService {
    /**
     * Each collaborator is resolved lazily through the application's inject delegate on first
     * access, so the application instance must exist before any method here uses it.
     */
    private val activityService: ActivityDataSource by NorvinoApplication.getInstance().inject()

    private val analyticsManager: AnalyticsManager by NorvinoApplication.getInstance().inject()

    /**
     * Only used to ask whether the booked activity is a favourite for the BookingCompleted event
     * in handleRedeemSuccess.
     */
    private val bookingStore: FavouritesRepository by NorvinoApplication.getInstance().inject()

    /**
     * Used for the booking details lookup and for the upsell payment URL request.
     */
    private val voucherService: VoucherService by NorvinoApplication.getInstance().inject()

    /**
     * Redeems a voucher against a bed bank option: it needs bedBankData and a date on the booking,
     * sends the redeem request and maps the outcome to store actions and analytics. Missing bed
     * bank data is checked before a missing date, and each becomes an IllegalArgumentException
     * inside the returned Completable rather than being thrown.
     */
    override fun createActivityBooking(
        box: Box,
        partnerId: String,
        currentActivityBooking: CurrentActivityBooking
    ): Completable {
        val bedBankData = currentActivityBooking.bedBankData
            ?: return Completable.error(IllegalArgumentException("Bed Bank data not provided!"))

        return currentActivityBooking.date?.let {
            val date = it.toLocalDate()
            // The fourth Customer field keeps fullName exactly as produced, spaces included;
            // bookActivity and requestPaymentUrl strip all whitespace from it instead.
            val customer = Customer(
                currentActivityBooking.userInfo.firstName,
                currentActivityBooking.userInfo.lastName,
                currentActivityBooking.userInfo.email,
                fullName(currentActivityBooking.userInfo)
            )

            // The session id, option id and option hash from bedBankData are not part of this
            // model; they travel as separate arguments of redeemBedBank below.
            val bookableVoucher = BedbanksBookableVoucher(
                currentActivityBooking.activityId,
                box.voucherId,
                currentActivityBooking.experienceId,
                partnerId,
                customer,
                date,
                bedBankData.minimumBookingDuration,
                currentActivityBooking.note
            )

            // A new VoucherApi is built for each call, using the base URL that DevToolsEnvironment
            // returns for the application.
            VoucherApi(DevToolsEnvironment.getBaseUrl(NorvinoApplication.getInstance()))
                .redeemBedBank(
                    bookableVoucher,
                    bedBankData.sessionId,
                    bedBankData.optionId,
                    bedBankData.optionHash
                ).onErrorResumeNext { error ->
                    Logger.logDebug("API_CALL", "performBookingBedBanks error = $error")
                    // Connectivity is checked only after the failure, so an IOException while the
                    // device still reports a connection does not take the network branch and ends
                    // in handleBedBankError.
                    val isOnline = core.connectivity.android.network.utils.isNetworkConnected(NorvinoApplication.getInstance())

                    // Branch order matters: the offline case is tested first, then the VR005 code
                    // of a ClientException, and everything else, including online IOExceptions and
                    // server errors, goes to the failure branch.
                    when {
                        // Network error
                        error is IOException && !isOnline -> {
                            // Offline: the store gets NoNetworkAction, then the error, then an end
                            // action carrying it, and the original IOException still reaches the
                            // subscriber.
                            StoreDispatcher.dispatchAction(BoxesActions.NoNetworkAction)
                            val appError =
                                AppErrorFactory.toAppError(
                                    error,
                                    R.string.error_title_booking_availability
                                )
                            StoreDispatcher.dispatchAction(GlobalActions.SetError(appError))
                            StoreDispatcher.dispatchAction(
                                BoxesActions.PerformBookingUpsellEnd(
                                    box,
                                    appError
                                )
                            )

                            Completable.error(error)
                        }

                        // Booking skipped silently
                        error is ClientException && AppErrorFactory.toAppError(
                            error,
                            R.string.error_title_booking_availability
                        )
                            .code == "VR005" -> {
                            // The skip is recorded by dispatching a copy of the box whose booking
                            // has isSkipped set; LoadingEnd is sent because no end action carrying
                            // an error is dispatched on this path.
                            val updatedBooking =
                                currentActivityBooking.copy(
                                    isSkipped = true
                                )
                            val updatedBox =
                                box.copy(
                                    currentActivityBooking = updatedBooking
                                )

                            StoreDispatcher.dispatchAction(BoxesActions.UpdateBox(updatedBox))
                            StoreDispatcher.dispatchAction(GlobalActions.LoadingEnd)

                            Logger.logInfo("API_CALL", "Booking Bed Banks skipped.")
                            Completable.complete()
                        }

                        // Booking Bed Bank failed
                        else -> {
                            handleBedBankError(
                                box,
                                error,
                                currentActivityBooking
                            )
                            Completable.error(error)
                        }
                    }
                }.doOnComplete {
                    // The BookingCompleted event is sent only when the availability map has an
                    // entry for the chosen date; isFavouriteActivity is left null in this flow,
                    // unlike handleRedeemSuccess.
                    currentActivityBooking.availability?.get(date)?.let { availability ->
                        analyticsManager.bindComponent(
                            BookingCompleted(
                                productId = box.productId,
                                activityId = currentActivityBooking.activityId,
                                availability = availability,
                                arrivalDate = date,
                                isFavouriteActivity = null,
                                hasExtraNight = currentActivityBooking.hasPositivePrice()
                            )
                        )
                    }

                    // Stores the booking's user info paired with the authentication info derived
                    // from AuthenticationInfo.load().
                    val storedUserInfo = FullUserInfo.create(AuthenticationInfo.load())
                    FullUserInfo(
                            userInfo = currentActivityBooking.userInfo,
                            authenticationInfo = storedUserInfo.authenticationInfo
                        ).storeUserCredentials()

                    // The store receives a copy with isBooked true; the box passed in by the
                    // caller is left as it was.
                    val updatedBox =
                        box.copy(
                            isBooked = true
                        )

                    StoreDispatcher.dispatchAction(
                        BoxesActions.PerformBookingEnd(
                            box = updatedBox
                        )
                    )

                    Logger.logInfo("API_CALL", "Redeem voucher successfully completed.")
                }.subscribeOnIO()
                .observeOnMain()
        } ?: Completable.error(IllegalArgumentException("Selected Date not provided!"))
    }

    /**
     * Looks up the activity by voucher and activity id to get its partner name, then asks
     * voucherService for booking details with that name and the experience id, or an empty string
     * when it is null. If the activity, its basic info, partner or name is missing, the Single
     * fails with a ClientException of status 400 whose message is the JSON of an Error with code
     * GE001, serialised with the shared Moshi instance.
     */
    override fun getActivityBookingDetails(
        box: Box,
        currentBooking: CurrentActivityBooking
    ): Single<LocalBookingDetails> {
        return activityService.findActivity(box.voucherId, currentBooking.activityId)?.basicInfo?.partner?.name
            ?.let { partnerName ->
                voucherService.getBookingDetails(
                    box.voucherId,
                    partnerName,
                    currentBooking.experienceId.orEmpty()
                )
                    .subscribeOnIO()
                    .observeOnMain()
            }
            ?: Single.error(
                ClientException(
                    statusCode = 400,
                    message = MoshiProvider.moshi.adapter(Error::class.java)
                        .toJson(Error(code = "GE001", message = "Unknown"))
                )
            )
    }

    /**
     * Books a standard activity voucher. A date is required, and isFavourite must be non-null
     * because the !! below throws from this call itself, not through the Completable. The error
     * handlers sit after observeOnMain, so they and their store dispatches run on the main thread.
     */
    override fun bookActivity(
        box: Box,
        partnerId: String,
        currentActivityBooking: CurrentActivityBooking
    ): Completable {
        val experienceRedeem = ExperienceRedeem(currentActivityBooking.experienceId.orEmpty())
        val customer = Customer(
            currentActivityBooking.userInfo.firstName,
            currentActivityBooking.userInfo.lastName,
            currentActivityBooking.userInfo.email,
            fullName(currentActivityBooking.userInfo).replace("\\s".toRegex(), "")
        )

        return currentActivityBooking.date?.let { bookingDate ->
            val bookingActivity =
                PartnerRedeem(partnerId)
            val date = bookingDate.toLocalDate()
            val guestsNumber = currentActivityBooking.peopleNumber
            val bookableVoucher = VoucherBookable(
                experienceRedeem = experienceRedeem,
                partnerRedeem = bookingActivity,
                performanceDate = date,
                voucherToken = box.voucherId,
                guestNumber = guestsNumber,
                note = currentActivityBooking.note.take(200),
                customer = customer,
                isFavourite = currentActivityBooking.isFavourite!!
            )

            // Dispatched when bookActivity is called, before the returned Completable is
            // subscribed; a missing date returns earlier, so no start action is sent in that case.
            StoreDispatcher.dispatchAction(BoxesActions.PerformBookingStart)

            VoucherApi(DevToolsEnvironment.getBaseUrl(NorvinoApplication.getInstance()))
                .bookVoucher(bookableVoucher)
                .doOnComplete {
                    Logger.logVerbose("API_CALL", "ApiCall: Performed Booking")
                }
                .subscribeOnIO()
                .observeOnMain()
                .onErrorResumeNext { error ->
                    when {
                        // Only status 500 triggers reportServerError for the same voucher, partner
                        // and experience. A non-null status in the returned details counts as
                        // booked, so the Completable completes and handleRedeemSuccess runs; a
                        // null status reports the original error and rethrows it.
                        error is ServerException && error.statusCode == 500 ->
                            VoucherApi(
                                DevToolsEnvironment.getBaseUrl(NorvinoApplication.getInstance())
                            )
                                .reportServerError(
                                    box.voucherId,
                                    bookingActivity.id,
                                    experienceRedeem.id
                                )
                                .doOnSuccess {
                                    Logger.logVerbose("API_CALL", "ApiCall: Retrieved Booking Details")
                                }
                                .map { details ->
                                    if (details.status != null) details else {
                                        handleRedeemError(box, currentActivityBooking, error)
                                        // Throwing inside map turns the Single into an error that
                                        // carries the original ServerException.
                                        throw error
                                    }
                                }
                                .ignoreElement()
                                .subscribeOnIO()
                                .observeOnMain()

                        // With the upsell toggle off, a ClientException falls through to the last
                        // branch and is always treated as a redeem error.
                        error is ClientException && RemoteConfiguration.isBookingUpsellToggleEnabled() -> {
                            val appError =
                                AppErrorFactory.toAppError(
                                    error,
                                    R.string.error_title_boxes
                                )
                            // fromAction defers the handlers until the fallback is subscribed,
                            // which happens as soon as the error arrives, and a throw inside it
                            // becomes the Completable's error.
                            Completable.fromAction {
                                if (appError.code == "VR005") {
                                    // A VR005 code dispatches the skipped box and LoadingEnd, and
                                    // the fallback then completes normally.
                                    handleBookingSkipped(box, currentActivityBooking)
                                } else {
                                    handleRedeemError(box, currentActivityBooking, error)
                                    // Not booked: the error goes on, so the success below does not run.
                                    throw error
                                }
                            }
                        }

                        else -> Completable.fromAction {
                            // Every other failure, such as a non-500 ServerException or an
                            // IOException, is reported by handleRedeemError and rethrown, so the
                            // subscriber still sees it.
                            handleRedeemError(
                                box,
                                currentActivityBooking,
                                error
                            )
                            throw error
                        }
                    }
                }
                .doOnComplete {
                    // Runs only when the request or one of the recoveries above completes; each
                    // error path that rethrows skips it.
                    handleRedeemSuccess(box, currentActivityBooking)
                }
        } ?: Completable.error(IllegalArgumentException("Selected Date not provided!"))
    }

    /**
     * Builds an upsell request that asks the server for a payment URL instead of booking directly.
     * The partner name, check-in date and check-out date are handed to ifAllNotNull3; when it
     * yields null, the Single fails with the same GE001 ClientException that
     * getActivityBookingDetails uses.
     */
    override fun requestPaymentUrl(
        box: Box,
        currentActivityBooking: CurrentActivityBooking,
        paymentDetails: PaymentDetails
    ): Single<VoucherUpsellPaymentUrl> {

        return ifAllNotNull3(
            activityService.findActivity(box.voucherId, currentActivityBooking.activityId)
                ?.basicInfo?.partner?.name,
            currentActivityBooking.date,
            currentActivityBooking.checkOutDate
        )

        { partnerId, checkInDate, checkOutDate ->

            val experienceRedeem =
                ExperienceRedeem(
                    currentActivityBooking.experienceId.orEmpty()
                )
            // The lambda's partnerId is the partner name found above, so PartnerRedeem carries
            // that name here, whereas bookActivity receives a partnerId argument from its caller.
            val bookingActivity =
                PartnerRedeem(
                    partnerId
                )
            val customerName = fullName(
                currentActivityBooking.userInfo
            ).replace("\\s".toRegex(), "")
            // Missing billing details fall back to a default UserBillingDetailsInfo, so the
            // request is still sent, with that default's address fields.
            val billingDetails = currentActivityBooking.userInfo.billingDetails ?: UserBillingDetailsInfo()
            val customerBillingAddress =
                CustomerBillingAddress(
                    firstName = currentActivityBooking.userInfo.firstName,
                    lastName = currentActivityBooking.userInfo.lastName,
                    email = currentActivityBooking.userInfo.email,
                    fullName = customerName,
                    billingAddress = BillingAddress(
                        address = billingDetails.street,
                        city = billingDetails.city,
                        postcode = billingDetails.zip,
                        state = billingDetails.state,
                        phone = billingDetails.phone,
                        country = Country(
                            code = billingDetails.countryCode,
                            name = billingDetails.countryCode.toCountryName()
                        )
                    )
                )
            // The redirect target joins a fixed host with a path read from RemoteConfiguration.
            val redirectUrl =
                "https://www.shop.example" + RemoteConfiguration.getUpsellRedirectUrl()

            // The booking's price is copied field by field into the API Price model below.
            val price = currentActivityBooking.price

            // Unlike bookActivity, this flow turns a null isFavourite into false, sends the note
            // without shortening it and includes a departure date.
            val journal = VoucherBookableUpsell(
                experienceRedeem = experienceRedeem,
                partnerRedeem = bookingActivity,
                performanceDate = checkInDate.toLocalDate(),
                voucherToken = box.voucherId,
                departureDate = checkOutDate.toLocalDate(),
                guestNumber = currentActivityBooking.peopleNumber,
                note = currentActivityBooking.note,
                isFavourite = currentActivityBooking.isFavourite ?: false,
                paymentDetails = paymentDetails,
                customer = customerBillingAddress,
                redirectUrl = redirectUrl,
                price = Price(price.value, price.currencyCode)
            )

            // Dispatched as soon as this lambda runs, before the returned Single is subscribed.
            StoreDispatcher.dispatchAction(
                BoxesActions.PerformBookingUpsellStart
            )

            // reportUpsellSuccess runs inside map after observeOnMain, so the store update with
            // the payment URL happens on the main thread before the subscriber gets the response.
            voucherService.requestUpsellPaymentUrl(journal)
                .subscribeOnIO()
                .observeOnMain()
                .map { response ->
                    reportUpsellSuccess(
                        box, currentActivityBooking, response.paymentUrl
                    )
                    response
                }
                .doOnError { throwable ->
                    when (throwable) {
                        is IOException -> {
                            // doOnError only adds side effects and the error still reaches the
                            // subscriber; unlike the bed bank flow, any IOException counts as no
                            // network here, without a connectivity check.
                            StoreDispatcher.dispatchAction(BoxesActions.NoNetworkAction)
                            val appError =
                                AppErrorFactory.toAppError(
                                    throwable,
                                    R.string.error_title_booking_availability
                                )
                            handleUpsellError(box, appError)
                        }

                        is ClientException -> {

                            // A ClientException with code VR005 only marks the booking skipped;
                            // any other code is reported as a failed upsell, analytics event
                            // included.
                            val appError =
                                AppErrorFactory.toAppError(
                                    throwable,
                                    R.string.error_title_booking_availability
                                )
                            if (appError.code == "VR005") {
                                // Skip the Upsell
                                handleUpsellSkipped(box, currentActivityBooking)
                            } else {
                                reportUpsellFailed(throwable, box)
                            }
                        }

                        else -> {
                            // Server and other errors are reported the same way as client errors
                            // other than VR005.
                            reportUpsellFailed(throwable, box)
                        }
                    }
                }
        } ?: Single.error(
            ClientException(
                statusCode = 400,
                message = MoshiProvider.moshi.adapter(Error::class.java).
                toJson(
                    Error(
                        code = "GE001",
                        message = "Unknown"
                    )
                )
            )
        )
    }

    /**
     * Called from bookActivity's doOnComplete. BookingCompleted needs a date, an availability map
     * and an entry for that date, and it asks the repository whether the activity is a favourite.
     * After that, the user info is passed on with the stored authentication info and the box is
     * dispatched with isBooked true.
     */
    private fun handleRedeemSuccess(
        box: Box,
        currentActivityBooking: CurrentActivityBooking
    ) {
        ifAllNotNull2(
            currentActivityBooking.date,
            currentActivityBooking.availability
        ) { date, map ->
            map[date.toLocalDate()]?.let { availability ->
                analyticsManager.bindComponent(
                    BookingCompleted(
                        productId = box.productId,
                        activityId = currentActivityBooking.activityId,
                        availability = availability,
                        arrivalDate = date.toLocalDate(),
                        isFavouriteActivity = bookingStore
                            .isFavourite(currentActivityBooking.activityId),
                        hasExtraNight = currentActivityBooking.hasPositivePrice()
                    )
                )
            }
        }

        val storedUserInfo = FullUserInfo.create(AuthenticationInfo.load())
        FullUserInfo(
                userInfo = currentActivityBooking.userInfo,
                authenticationInfo = storedUserInfo.authenticationInfo
            ).storeUserCredentials()

        val updatedBox =
            box.copy(
                isBooked = true
            )

        StoreDispatcher.dispatchAction(
            BoxesActions.PerformBookingEnd(
                box = updatedBox
            )
        )

        Logger.logInfo("BoxesServiceImpl", "Redeem voucher successfully completed.")
    }

    /**
     * Shared end of a failed upsell: the AppError is set through SetError, and the same AppError
     * goes with PerformBookingUpsellEnd so the upsell end action carries it.
     */
    private fun handleUpsellError(box: Box, appError: AppError) {
        StoreDispatcher.dispatchAction(GlobalActions.SetError(appError))
        StoreDispatcher.dispatchAction(BoxesActions.PerformBookingUpsellEnd(box, appError))
    }

    /**
     * Marks the booking skipped for a VR005 upsell response; unlike handleBookingSkipped, it sends
     * no LoadingEnd.
     */
    private fun handleUpsellSkipped(
        box: Box,
        currentActivityBooking: CurrentActivityBooking
    ) {
        Logger.logInfo("BoxesServiceImpl", "Booking Upsell skipped.")

        val updatedBooking =
            currentActivityBooking.copy(isSkipped = true)
        val updatedBox = box.copy(currentActivityBooking = updatedBooking)
        StoreDispatcher.dispatchAction(BoxesActions.UpdateBox(updatedBox))
    }

    /**
     * Skip path for bookActivity: the same box update as handleUpsellSkipped, plus LoadingEnd.
     */
    private fun handleBookingSkipped(
        box: Box,
        currentActivityBooking: CurrentActivityBooking
    ) {
        val updatedBooking =
            currentActivityBooking.copy(isSkipped = true)
        val updatedBox = box.copy(currentActivityBooking = updatedBooking)
        StoreDispatcher.dispatchAction(BoxesActions.UpdateBox(updatedBox))
        StoreDispatcher.dispatchAction(GlobalActions.LoadingEnd)

        Logger.logInfo("BoxesServiceImpl", "Booking Upsell skipped.")
    }

    /**
     * The payment URL, which may be null, is stored as the bookingLink of the box's booking (the
     * payment screen opens it). The updated box is dispatched with PerformBookingUpsellEnd and no error.
     */
    private fun reportUpsellSuccess(
        box: Box,
        currentActivityBooking: CurrentActivityBooking,
        paymentUrl: String?
    ) {
        Logger.logInfo(
            "BoxesServiceImpl", "Perform Booking Upsell successfully completed."
        )

        val updatedBooking =
            currentActivityBooking.copy(
                bookingLink = paymentUrl
            )
        val updatedBox =
            box.copy(
                currentActivityBooking = updatedBooking
            )
        StoreDispatcher.dispatchAction(
            BoxesActions.PerformBookingUpsellEnd(
                box = updatedBox
            )
        )
    }

    /**
     * Converts the failure with the availability error title, logs it, dispatches it through
     * handleUpsellError and sends RequestPaymentUrlFailed with the box's own
     * currentActivityBooking, which is the box as passed in, not a copy made in this flow.
     */
    private fun reportUpsellFailed(
        throwable: Throwable,
        box: Box
    ) {
        val appError =
            AppErrorFactory.toAppError(
                throwable,
                R.string.error_title_booking_availability
            )

        Logger.logDebugWithThrowable("BoxesServiceImpl", "Perform Booking Upsell failed.", throwable)
        handleUpsellError(box, appError)

        analyticsManager.bindComponent(
            RequestPaymentUrlFailed(
                voucherId = box.voucherId,
                currentActivityBooking = box.currentActivityBooking,
                failureCode = appError.code.toString(),
                failureReason = appError.message
            )
        )
    }

    /**
     * Builds its AppError directly with code BBB001 and the throwable's message instead of going
     * through AppErrorFactory. It dispatches the error with PerformBookingUpsellEnd, as the upsell
     * failures do, and always sends a BookingFailed event, whose availability and date are null
     * when they are missing.
     */
    private fun handleBedBankError(
        box: Box,
        error: Throwable,
        booking: CurrentActivityBooking
    ) {
        val appError = AppError(
            code = "BBB001",
            title = R.string.error_title_booking_availability,
            message = error.message
        )
        StoreDispatcher.dispatchAction(GlobalActions.SetError(appError))
        StoreDispatcher.dispatchAction(BoxesActions.PerformBookingUpsellEnd(box, appError))

        val date = booking.date?.toLocalDate()
        // Availability is null when the map or the date is missing, or when the map has no entry
        // for that date.
        val dateAvailability = booking.availability?.run { date?.let(this::get) }

        analyticsManager.bindComponent(
            BookingFailed(
                productId = box.productId,
                activityId = booking.activityId,
                availability = dateAvailability,
                arrivalDate = date,
                error = appError
            )
        )

        Logger.logWarningWithThrowable("API_CALL", "Perform Booking Bed Banks failed.", appError)
    }

    /**
     * Shared error reporter for bookActivity. An IOException dispatches NoNetworkAction, the error
     * and a PerformBookingEnd carrying it, with no analytics or logging; any other error also
     * sends BookingFailed when the booking's date has an availability entry, and is logged as a
     * warning.
     */
    private fun handleRedeemError(
        box: Box,
        booking: CurrentActivityBooking,
        throwable: Throwable
    ) {
        val appError = AppErrorFactory.toAppError(
            throwable,
            R.string.error_title_booking_availability
        )

        when (throwable) {
            is IOException -> {
                StoreDispatcher.dispatchAction(BoxesActions.NoNetworkAction)
                StoreDispatcher.dispatchAction(GlobalActions.SetError(appError))
                StoreDispatcher.dispatchAction(BoxesActions.PerformBookingEnd(box, appError))
            }

            else -> {
                // The analytics event is skipped when there is no date or no availability for it,
                // but the store dispatches below still run.
                booking.date?.let { date ->
                    booking.availability?.get(date.toLocalDate())?.let { availability ->
                        analyticsManager.bindComponent(
                            component = BookingFailed(
                                productId = box.productId,
                                activityId = booking.activityId,
                                availability = availability,
                                arrivalDate = date.toLocalDate(),
                                error = appError
                            )
                        )
                    }
                }
                StoreDispatcher.dispatchAction(GlobalActions.SetError(appError))
                StoreDispatcher.dispatchAction(BoxesActions.PerformBookingEnd(box, appError))

                Logger.logWarningWithThrowable("BoxesServiceImpl", "Redeem voucher failed.", throwable)
            }
        }
    }
}
