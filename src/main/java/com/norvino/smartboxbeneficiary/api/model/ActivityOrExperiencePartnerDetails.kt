/*
 * Holds a partner as the activity and experience answers carry it. Its address sits in Location
 * and each phone number in its own Contact. Every field but id may be absent, and a missing
 * location becomes an empty Location.
 */
package com.norvino.smartboxbeneficiary.api.model

import java.math.BigDecimal

/**
 * The partner of an activity or experience, with its address and contacts.
 */
data class ActivityOrExperiencePartnerDetails(
    val id: String,
    val name: String? = null,
    val location: Location = Location(),
    val contacts: Array<Contact>? = null,
    val supplementalCharges: String? = null,
    val certifications: Array<PartnerCertifications>? = null,
    val providerName: String? = null
) {
    /**
     * Every field defaults to null, so an address sent without a city or coordinates still builds.
     */
    data class Location(
        val address: String? = null,
        val city: String? = null,
        val postalCode: String? = null,
        val regionName: String? = null,
        val latitude: BigDecimal? = null,
        val longitude: BigDecimal? = null
    )

    /**
     * One entry of contacts; contacts itself is null, not empty, when absent.
     */
    data class Contact(
        val phoneNumber: String? = null
    )
}
