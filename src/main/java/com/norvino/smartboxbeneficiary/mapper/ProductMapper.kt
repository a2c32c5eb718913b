/*
 * Converts API product details into the persisted ProductEntity and derives the box type.
 */
package com.norvino.smartboxbeneficiary.mapper

import com.norvino.smartboxbeneficiary.api.model.ProductDetails
import com.norvino.smartboxbeneficiary.persistency.model.ProductEntity
import com.norvino.smartboxbeneficiary.persistency.model.local.toLocalImage
import com.norvino.smartboxbeneficiary.state.states.Box

/**
 * Images and countries are converted element by element and wrapped in ArrayList; a null list
 * stays null.
 */
fun ProductDetails.toProductEntity(): ProductEntity {
	return ProductEntity(
		id = id,
		name = name,
		description = description,
		reservable = isReservable,
		mixed = isMixed,
		exchangeOnly = isExchangeOnly,
		customType = customType,
		images = images?.map { image -> image.toLocalImage() }?.let { ArrayList(it) },
		universe = universe?.toLocalUniverse(),
		countries = countries?.map { country -> country.toLocalCountry() }?.let { ArrayList(it) }
	)
}

/**
 * The nullable flags count only when true. For example, isReservable true with isMixed null gives
 * STAY, and isReservable null gives NON_STAY even when isMixed is true.
 */
fun ProductDetails.toType(): Box.BoxType {
	return when {
		isReservable == true && isMixed == true -> Box.BoxType.MIXED
		isReservable == true -> Box.BoxType.STAY
		else -> Box.BoxType.NON_STAY
	}
}
