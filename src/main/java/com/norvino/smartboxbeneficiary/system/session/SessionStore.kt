package com.norvino.smartboxbeneficiary.system.session

import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.services.box.model.LocalUniverse
import com.norvino.smartboxbeneficiary.services.box.model.UniverseCode
import com.norvino.smartboxbeneficiary.system.di.AnalyticsManager as AnalyticsService
import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsProperty

import org.koin.android.ext.android.inject

/**
 * Storage of some informations that need to be the same for the whole session.
 *
 * Examples of informations stored : selected universe, selected retailer...
 */
object SessionStore {
    private val sessionManager: AnalyticsService by NorvinoApplication.getInstance().inject()

    /**
     * Set selected universe - used to have context in analytics events.
     *
     * @param universe Selected universe in the app.
     */
    fun setUniverse(universe: LocalUniverse?) {
        // A null universe is stored as "N/A", never as an absent value (see universeLabel).
        sessionManager.putProperty(
            AnalyticsProperty.UNIVERSE.propertyName,
            universeLabel(universe) ?: "N/A",
        )
    }

    /**
     * Set selected retailer - used to have context in analytics events.
     *
     * @param retailClient Selected retailer in the app - CLI.
     * @param retailUrn Selected retailer in the app - URN.
     * @param retailName Selected retailer in the app - name.
     */
    fun setRetailer(
        retailClient: String,
        retailUrn: String,
        retailName: String,
    ) {
        // Each retailer field is written as its own property, with no check for blank values.
        sessionManager.putProperty(AnalyticsProperty.RETAILER_CLI.propertyName, retailClient)
        sessionManager.putProperty(AnalyticsProperty.RETAILER_URN.propertyName, retailUrn)
        sessionManager.putProperty(AnalyticsProperty.RETAILER_NAME.propertyName, retailName)
    }

    /**
     * Set product voucher type - used to have context in analytics events.
     *
     * @param productVoucherType Voucher type in the app.
     */
    fun setProductVoucherType(productVoucherType: String?) {
        // The value goes through AnalyticsEvent.orNotAvailable before it is stored, and null is
        // passed in as is.
        sessionManager.putProperty(
            AnalyticsProperty.PRODUCT_VOUCHER_TYPE.propertyName,
            AnalyticsEvent.orNotAvailable(productVoucherType),
        )
    }

    /**
     * Maps a universe to its analytics label. A null universe or a null code gives "N/A",
     * MULTITHEMATIC gives "Experience", and any other code gives the universe name. That name may
     * itself be null, in which case null is stored.
     */
    private fun universeLabel(universe: LocalUniverse?): String? =
        when {
            universe?.code == null -> {
                "N/A"
            }

            universe.code == UniverseCode.MULTITHEMATIC -> {
                "Experience"
            }

            else -> {
                universe?.name
            }
        }

    /**
     * Get the current selected universe in the app.
     *
     * @return Label of the current selected universe in the app.
     */
    fun getUniverse(): String? =
        sessionManager.removeProperty(AnalyticsProperty.UNIVERSE.propertyName)
            ?.also { sessionManager.putProperty(AnalyticsProperty.UNIVERSE.propertyName, it) }

    /**
     * Get the current product voucher type in the app.
     *
     * @return Label of the product voucher type in the app.
     */
    fun getProductVoucherType(): String? =
        sessionManager.removeProperty(AnalyticsProperty.PRODUCT_VOUCHER_TYPE.propertyName)
            ?.also { sessionManager.putProperty(AnalyticsProperty.PRODUCT_VOUCHER_TYPE.propertyName, it) }

    /**
     * Clear all properties from session.
     */
    fun clear() {
        sessionManager.clearProperties()
    }
}
