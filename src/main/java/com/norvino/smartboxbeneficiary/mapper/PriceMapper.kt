/*
 * Copies an API Price into LocalPrice, renaming amount to value.
 */
package com.norvino.smartboxbeneficiary.mapper

import com.norvino.smartboxbeneficiary.api.model.Price
import com.norvino.smartboxbeneficiary.services.box.model.LocalPrice

fun Price.toLocalPrice() = LocalPrice(
	value = amount,
	currencyCode = currencyCode
)
