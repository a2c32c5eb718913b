/*
 * A serializable description of a partner: identity, address, phone, charges, provider, country
 * and position, every field optional. Its certifications are held as a set, so each certification
 * appears at most once.
 */
package com.norvino.smartboxbeneficiary.state.states

import java.io.Serializable
import java.math.BigDecimal

data class Partner(
    val id: String? = null,
    val name: String? = null,
    val address: String? = null,
    val city: String? = null,
    val postalCode: String? = null,
    val region: String? = null,
    val phoneNumber: String? = null,
    val supplementalCharges: String? = null,
    val providerName: String? = null,
    val country: String? = null,
    val longitude: BigDecimal? = null,
    val latitude: BigDecimal? = null,
    val certifications: Set<PartnerCertification> = emptySet()
) : Serializable {

    enum class PartnerCertification { COVID_19 }
}
