package com.norvino.smartboxbeneficiary.services.boxes

import com.google.android.gms.maps.model.LatLng
import com.norvino.smartboxbeneficiary.models.authentication.AuthenticationInfo
import com.norvino.smartboxbeneficiary.models.box.FilterInformation
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.services.box.model.LocalBookingDetails
import com.norvino.smartboxbeneficiary.services.box.model.LocalVoucherDetailsAuthentication
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.state.states.Box

import io.reactivex.Single as m

import org.threeten.bp.LocalDate as f_2

/**
 * Default arguments are evaluated on every call, so the time stamps and
 * AuthenticationInfo.create() are fresh each time; implementations cannot redeclare them.
 */
interface BoxService {

    /**
     * @param timeStamp Will default to the time-stamp of now
     * @return an [m] that emits the list of boxes
     */
    fun retrieveRemoteBoxesInformation(
            timeStamp: Long = System.currentTimeMillis(),
            refresh: Boolean? = null
    ): m<List<Box>>

    /**
     * @param authentication the authentication details. (Optional)
     * @param timestamp the time at which this call has come.
     * @return an [m] that emits the list of boxes
     */
    fun retrieveLocalBoxesInformation(
            authentication: AuthenticationInfo = AuthenticationInfo.create(),
            timestamp: Long = System.currentTimeMillis()
    ): m<List<Box>>

    /**
     * Only id is required; localOnly is nullable, so it has a third state besides true and false.
     */
    fun retrieveBox(id: String, forceRefresh: Boolean = false, localOnly: Boolean? = null): m<Box>

    /***
     * @param partnerId : Partner Id
     * @param experienceId: Experience Id
     * @param securityToken: Security Token for fetching details
     * @return an [m] that emits the [LocalVoucherDetailsAuthentication]
     */
    fun getVoucherDetailsAuthentication(
            voucherId: String,
            partnerId: String,
            experienceId: String,
            securityToken: String
    ): m<LocalVoucherDetailsAuthentication>

    fun getBookingDetails(voucherId: String, partnerId: String, experienceId: String)
            : m<LocalBookingDetails>

    /**
     * pageNumber has no default but follows defaulted parameters, so callers must pass it by name
     * unless they give every earlier argument. Defaults sort by "selection" with
     * BoxesActions.PAGE_SIZE items.
     */
    fun retrieveBoxDetailsNextPage(
            box: Box,
            filterInformation: FilterInformation = FilterInformation(),
            sortOption: String = "selection",
            startDate: f_2? = null,
            pageNumber: Int,
            pageSize: Int = BoxesActions.PAGE_SIZE): m<Box>

    /**
     * pageNumber is a Long here, unlike the Int in retrieveBoxDetailsNextPage.
     */
    fun retrieveBoxActivities(
            box: Box,
            filterCriteria: LatLng,
            pageNumber: Long
    ): m<Pair<List<BoxActivity>, Long>>
}
