/*
 * Converts an API SbxPlusActivityProduct into its local form. Each image becomes an ItemImage
 * built from its URL, and the exchange price is mapped too, staying null when it is absent.
 */
package com.norvino.smartboxbeneficiary.mapper

import com.norvino.smartboxbeneficiary.api.model.SbxPlusActivityProduct
import com.norvino.smartboxbeneficiary.services.activityplus.model.LocalSbxPlusActivityProduct
import com.norvino.smartboxbeneficiary.state.states.ItemImage

fun SbxPlusActivityProduct.toLocalSbxPlusActivityProduct(): LocalSbxPlusActivityProduct {
	return LocalSbxPlusActivityProduct(
		productId = id,
		title = name,
		images = images.map { image -> ItemImage(image.url) },
		description = description,
		price = exchangePrice?.toLocalPrice()
	)
}
