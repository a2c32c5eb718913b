/*
 * Maps API certification values to the Partner certification set and builds a summary Partner from
 * the API partner.
 */
package com.norvino.smartboxbeneficiary.mapper

import com.norvino.smartboxbeneficiary.api.model.BaseValueModel
import com.norvino.smartboxbeneficiary.api.model.PartnerCertifications
import com.norvino.smartboxbeneficiary.state.states.Partner
import java.util.Locale

/**
 * Values are lowercased with the default locale. Only "covid" is recognised; any other value
 * throws IllegalStateException and fails the whole call. toSet merges duplicates, so "COVID" and
 * "covid" yield one entry.
 */
fun Array<BaseValueModel>.getValues(): Set<Partner.PartnerCertification> =
		map { certification ->
			when (certification.value.toLowerCase(Locale.getDefault())) {
				"covid" -> Partner.PartnerCertification.COVID_19
				else -> error("unknown certification: ${certification.value}")
			}
		}.toSet()

fun Array<PartnerCertifications>.getValues(): Set<Partner.PartnerCertification> =
		map { certification ->
			when (certification.value.toLowerCase(Locale.getDefault())) {
				"covid" -> Partner.PartnerCertification.COVID_19
				else -> error("unknown certification: ${certification.value}")
			}
		}.toSet()

/**
 * Null certifications become an empty set.
 */
fun com.norvino.smartboxbeneficiary.api.model.Partner.toPartner(): Partner {
	return Partner(
			id = id,
			city = city,
			region = regionName,
			certifications = certifications?.getValues() ?: emptySet()
	)
}
