/*
 * Decides which screen to open for a box and keeps the box's search filters in the store in step
 * with that choice. navigateToBox picks a destination in priority order and posts it through
 * NavigationBehaviour. The details and landing paths first pass the box's filter, start date and
 * filter timestamp through updateFilters or buildLandingParameters. Those two share the same
 * rules: with no timestamp, the deep-link flag decides whether filters are kept or cleared; a
 * timestamp inside the remote refresh window keeps them; an older timestamp clears them.
 */
package com.norvino.smartboxbeneficiary.system.utilities

import com.norvino.smartboxbeneficiary.models.box.FilterInformation
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.system.RemoteConfiguration
import com.norvino.smartboxbeneficiary.util.getLastVisitThresholdDays
import com.norvino.smartboxbeneficiary.util.isAccepted
import com.norvino.smartboxbeneficiary.util.isAllowedCategory
import com.norvino.smartboxbeneficiary.util.isMixed
import com.norvino.smartboxbeneficiary.util.isNativeBookingFeatureToggleEnabled
import com.norvino.smartboxbeneficiary.util.isSearchable
import com.norvino.smartboxbeneficiary.util.isNorvinoPlusFeatureToggleEnabled
import com.norvino.smartboxbeneficiary.util.isStay
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.NavigationBehaviour
import com.norvino.smartboxbeneficiary.views.boxdetails.models.BoxDetailsPlusParameters
import com.norvino.smartboxbeneficiary.views.boxmap.models.BoxMapPlusActivityParameters
import com.norvino.smartboxbeneficiary.views.landing.models.LandingActivityParameters
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

object NavigationHelper {

    /**
     * Keeps the date only when isDateExpired returns true, which happens for dates after today.
     * Otherwise it returns null, so a date of today or earlier is dropped.
     */
    private fun validateFilterDate(filterDate: LocalDate?): LocalDate? {
        return if (isDateExpired(filterDate)) filterDate
        else null
    }

    private fun isDateExpired(filterDate: LocalDate?): Boolean {
        val now = LocalDateTime.now()
        // Compares the last second before the date's midnight with now. At 10:00 today, tomorrow
        // gives 23:59:59 today, which is after now; today gives 23:59:59 yesterday, which is not.
        // A null date gives false.
        return filterDate != null && filterDate.atStartOfDay().minusSeconds(1L).isAfter(now)
    }

    private fun isWithinRefreshWindow(timestampForFilter: LocalDateTime): Boolean {
        val refreshThresholdDays = RemoteConfiguration.getLastVisitThresholdDays()
        val now = LocalDateTime.now()

        // True while now has not passed midnight of the timestamp's day plus the threshold. With a
        // threshold of 3, a timestamp at 18:00 on day D stays in the window until 00:00 on day
        // D+3, whatever its time of day.
        return !timestampForFilter.toLocalDate().atStartOfDay().plusDays(refreshThresholdDays).isBefore(now)
    }

    fun openBoxDetails(navigationBehaviour: NavigationBehaviour, voucherId: String, productId: String?, isStayOrMixed: Boolean,
                       isResponseFromDeepLink: Boolean, searchTerms: String? = null) {
        // Open either one, based on feature toggle
        if (RemoteConfiguration.isNorvinoPlusFeatureToggleEnabled() && isStayOrMixed && !isResponseFromDeepLink) {
            // The full details screen needs all three conditions: the remote toggle on, a stay or
            // mixed box, and a call not coming from a deep link. Any other mix opens the preview
            // with the same parameters.
            navigationBehaviour.setScreenEvent(NavigationDestination.BoxDetails(BoxDetailsPlusParameters(voucherId, productId, searchTerms)))
        } else {
            navigationBehaviour.setScreenEvent(NavigationDestination.BoxDetailsPreview(BoxDetailsPlusParameters(voucherId, productId, searchTerms)))
        }
    }

    fun navigateToBox(navigationBehaviour: NavigationBehaviour, box: Box, isResponseDeepLink: Boolean) {
        // Branches are tested top to bottom and the first match wins, so an allowed-category box
        // always goes to VoucherPair, even when it is also a stay or searchable.
        when {
            box.isAllowedCategory ->
                navigationBehaviour
                        .setScreenEvent(NavigationDestination.VoucherPair(box.voucherId, box.productId))


            // Stay or mixed when the feature toggle native booking ISN'T enabled yet
            ((box.isStay || box.isMixed) && !box.isAccepted &&
                    !RemoteConfiguration.isNativeBookingFeatureToggleEnabled()) -> {
                navigationBehaviour
                        .setScreenEvent(NavigationDestination.VoucherLabel(box.voucherId, box.productId))
            }

            // Searchable voucher that isn't accepted yet, to landing
            (!box.isAccepted && box.isSearchable) -> {
                // The last argument is true, not isResponseDeepLink, so a box with no filter
                // timestamp opens landing with cleared filters.
                val args = buildLandingParameters(box.voucherId, box.filter,
                        box.date, box.timestampForFilter, true)
                navigationBehaviour
                        .setScreenEvent(NavigationDestination.Landing(args))
            }

            // Everything else, to details
            else -> {
                // Filters are written to the store before the details screen opens, again with the
                // deep-link flag fixed to true. The caller's isResponseDeepLink only reaches
                // openBoxDetails.
                updateFilters(box.voucherId, box.filter, box.date, box.timestampForFilter, true)
                openBoxDetails(navigationBehaviour, box.voucherId, box.productId,
                        (box.isStay || box.isMixed), isResponseDeepLink)
            }
        }
    }

    fun openBoxMap(navigationBehaviour: NavigationBehaviour, voucherId: String, productId: String?) {
        navigationBehaviour
                .setScreenEvent(NavigationDestination.BoxMapPlus((BoxMapPlusActivityParameters(voucherId, productId))))
    }

    private fun updateFilters(voucherId: String, filterInformation: FilterInformation, filterStartDate: LocalDate?, timestampForFilter: LocalDateTime?,
                              isResponseDeepLink: Boolean) {

        // With no timestamp, a deep-link call resets to empty filters. Any other call keeps the
        // given filter and date and stores a null timestamp.
        if (timestampForFilter == null) {
            if (isResponseDeepLink) {
                StoreDispatcher.dispatchAction(BoxesActions.UpdateFilters(
                        voucherId = voucherId,
                        filterInformation = FilterInformation(),
                        date = null,
                        timestamp = null,
                        persist = false))
            } else {
                StoreDispatcher.dispatchAction(BoxesActions.UpdateFilters(
                        voucherId = voucherId,
                        filterInformation = filterInformation,
                        date = filterStartDate,
                        timestamp = timestampForFilter,
                        persist = false))
            }
        } else if (timestampForFilter.let { isWithinRefreshWindow(it) }) {
            // Within the window the filter is kept, but the start date goes through
            // validateFilterDate, so a start date of today or earlier is stored as null.
            val startDate = filterStartDate.let { validateFilterDate(it) }
            StoreDispatcher.dispatchAction(BoxesActions.UpdateFilters(
                    voucherId = voucherId,
                    filterInformation = filterInformation,
                    date = startDate,
                    timestamp = timestampForFilter,
                    persist = false))
        } else {
            StoreDispatcher.dispatchAction(BoxesActions.UpdateFilters(
                    voucherId = voucherId,
                    filterInformation = FilterInformation(),
                    date = null,
                    timestamp = null,
                    persist = false))
        }
    }

    /**
     * Returns landing parameters using the same three cases as updateFilters. Only the
     * within-window case also dispatches UpdateFilters, with persist false.
     */
    fun buildLandingParameters(voucherId: String, filterInformation: FilterInformation, filterStartDate: LocalDate?,
                               timestampForFilter: LocalDateTime?, isResponseDeepLink: Boolean = false): LandingActivityParameters {
        return if (timestampForFilter == null) {
            if (isResponseDeepLink) {
                LandingActivityParameters(
                        voucherId = voucherId,
                        filterInformation = FilterInformation(),
                        filterStartDate = null,
                        timestampForFilter = null)
            } else {
                LandingActivityParameters(
                        voucherId = voucherId,
                        filterInformation = filterInformation,
                        filterStartDate = filterStartDate,
                        timestampForFilter = timestampForFilter)
            }
        } else if (timestampForFilter.let { isWithinRefreshWindow(it) }) {
            val startDate = filterStartDate.let { validateFilterDate(it) }
            StoreDispatcher.dispatchAction(BoxesActions.UpdateFilters(
                    voucherId = voucherId,
                    filterInformation = filterInformation,
                    date = startDate,
                    timestamp = timestampForFilter,
                    persist = false))
            LandingActivityParameters(
                    voucherId = voucherId,
                    filterInformation = filterInformation,
                    filterStartDate = startDate,
                    timestampForFilter = timestampForFilter)
        } else {
            LandingActivityParameters(
                    voucherId = voucherId,
                    filterInformation = FilterInformation(),
                    filterStartDate = null,
                    timestampForFilter = null)
        }
    }
}
