package com.norvino.smartboxbeneficiary.mapper

import com.norvino.smartboxbeneficiary.api.model.ActivityListPartner
import com.norvino.smartboxbeneficiary.state.states.Partner

/**
 * Converts [ActivityListPartner] to its [Partner]
 *
 * @receiver [ActivityListPartner] to be mapped
 * @return mapped [Partner]
 */
fun ActivityListPartner.toPartner(): Partner = this.let {
    // A list partner supplies only city, region and certifications. Missing certifications become
    // an empty set.
    Partner(
        city = it.location.city,
        region = it.location.regionName,
        certifications = it.certifications?.getValues() ?: setOf()
    )
}
