package com.norvino.smartboxbeneficiary.services.boxes

import com.google.android.gms.maps.model.LatLng
import com.norvino.smartboxbeneficiary.models.authentication.AuthenticationInfo
import com.norvino.smartboxbeneficiary.models.box.FilterInformation
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.services.box.model.LocalBookingDetails
import com.norvino.smartboxbeneficiary.services.box.model.LocalVoucherDetailsAuthentication
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.state.states.Box

import io.reactivex.Single

import org.threeten.bp.LocalDate

/**
 * Default arguments are evaluated on every call, so the time stamps and
 * AuthenticationInfo.load() are fresh each time; implementations cannot redeclare them.
 */
interface BoxService {

    /**
     * @param startTimeEpochMs Will default to the time-stamp of now
     * @return a [Single] that emits the list of boxes
     */
    fun retrieveRemoteBoxesInformation(
            startTimeEpochMs: Long = System.currentTimeMillis(),
            hasInternet: Boolean? = null
    ): Single<List<Box>>

    /**
     * @param authentication the authentication details. (Optional)
     * @param timestamp the time at which this call has come.
     * @return a [Single] that emits the list of boxes
     */
    fun retrieveLocalBoxesInformation(
            authenticationInfo: AuthenticationInfo = AuthenticationInfo.load(),
            startTimeEpochMs: Long = System.currentTimeMillis()
    ): Single<List<Box>>

    /**
     * Only voucherId is required; hasInternet is nullable, so it has a third state besides true and false.
     */
    fun retrieveBox(voucherId: String, force: Boolean = false, hasInternet: Boolean? = null): Single<Box>

    /***
     * @param voucherCode : the voucher's code
     * @param voucherConfirmationCode: its PIN
     * @return a [Single] that emits the [LocalVoucherDetailsAuthentication]
     */
    fun getVoucherDetailsAuthentication(
            voucherCode: String,
            voucherConfirmationCode: String,
            brand: String,
            country: String
    ): Single<LocalVoucherDetailsAuthentication>

    fun getBookingDetails(voucherId: String, partnerId: String, experienceId: String)
            : Single<LocalBookingDetails>

    /**
     * offset has no default but follows defaulted parameters, so callers must pass it by name
     * unless they give every earlier argument. Defaults sort by "selection" with
     * BoxesActionsDefaults.pageSize() items.
     */
    fun retrieveBoxDetailsNextPage(
            box: Box,
            filter: FilterInformation = FilterInformation(),
            sort: String? = "selection",
            date: LocalDate? = null,
            offset: Int,
            pageSize: Int = BoxesActions.BoxesActionsDefaults.pageSize()): Single<Box>

    /**
     * timestamp is passed through with the activities.
     */
    fun retrieveBoxActivities(
            box: Box,
            position: LatLng,
            timestamp: Long
    ): Single<Pair<List<BoxActivity>, Long>>
}
