/*
 * Builds the state Partner from either partner-details API model. Both methods pass certification
 * parsing to getValues, so an unknown certification value throws here too.
 */
package com.norvino.smartboxbeneficiary.mapper

import com.norvino.smartboxbeneficiary.api.model.ActivityOrExperiencePartnerDetails
import com.norvino.smartboxbeneficiary.api.model.PartnerDetails
import com.norvino.smartboxbeneficiary.state.states.Partner

/**
 * Address fields come from the nested location. phoneNumber is the first contact's number, or null
 * when contacts is null or empty.
 */
fun ActivityOrExperiencePartnerDetails.toPartner(): Partner {
	// The two unnamed values are positional (provider name, country), so they must stay right after
	// supplementalCharges in the constructor's parameter order.
	return Partner(
		id = id,
		name = name,
		address = location.address,
		city = location.city,
		postalCode = location.postalCode,
		region = location.regionName,
		phoneNumber = contacts?.map { contact -> contact.phoneNumber }?.firstOrNull(),
		supplementalCharges = supplementalCharges,
		providerName,
		null,
		longitude = location.longitude,
		latitude = location.latitude,
		certifications = certifications?.getValues() ?: emptySet()
	)
}

/**
 * Maps the flat PartnerDetails fields and leaves both positional slots null.
 */
fun PartnerDetails.toPartner(): Partner {
	return Partner(
		id = id,
		name = name,
		address = address,
		city = city,
		postalCode = postalCode,
		region = regionName,
		phoneNumber = phoneNumber,
		supplementalCharges = supplementalCharges,
		null,
		null,
		longitude = longitude,
		latitude = latitude,
		certifications = certifications?.getValues() ?: emptySet()
	)
}
