package com.norvino.smartboxbeneficiary.api.model

/**
 * The partner of a list activity: where it is and its certifications.
 */
data class ActivityListPartner(
    val location: Location = Location(),
    val certifications: Array<PartnerCertifications>? = null
) {
    data class Location(
        val city: String? = null,
        val regionName: String? = null
    )
}
