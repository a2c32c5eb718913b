package com.norvino.smartboxbeneficiary.api.model

import java.math.BigDecimal

/**
 * A partner with a flat address.
 */
data class PartnerDetails(
    val id: String,
    val name: String? = null,
    val address: String? = null,
    val city: String? = null,
    val postalCode: String? = null,
    val regionName: String? = null,
    val phoneNumber: String? = null,
    val supplementalCharges: String? = null,
    val longitude: BigDecimal? = null,
    val latitude: BigDecimal? = null,
    val certifications: Array<PartnerCertifications>? = null
)
