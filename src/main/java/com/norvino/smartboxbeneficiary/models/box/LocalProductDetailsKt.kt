/*
 * Converts an API ProductDetails into a LocalProductDetails, copying plain fields and mapping
 * images, universe and countries through their local converters.
 */
package com.norvino.smartboxbeneficiary.models.box

import com.norvino.smartboxbeneficiary.api.model.ProductDetails
import com.norvino.smartboxbeneficiary.mapper.toLocalCountry
import com.norvino.smartboxbeneficiary.mapper.toLocalUniverse
import com.norvino.smartboxbeneficiary.persistency.model.local.toLocalImage

fun ProductDetails.toLocalProductDetails(): LocalProductDetails {
    // Arguments are positional, so their order must match the LocalProductDetails constructor; a
    // null collection or universe stays null rather than becoming empty.
    return LocalProductDetails(
        id,
        name,
        description,
        isReservable,
        isMixed,
        isExchangeOnly,
        customType,
        images?.map { it.toLocalImage() },
        universe?.let { it.toLocalUniverse() },
        countries?.map { it.toLocalCountry() }
    )
}
